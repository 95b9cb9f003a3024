/*
 * Lets a row be dragged only up or down and never swiped. Long-press dragging is off, so a drag
 * starts only when code calls startDrag on the ItemTouchHelper, for example the adapter's long
 * press in REORDER mode. Each step of the drag reports its from and to adapter positions, and
 * clearView reports the drop once the gesture ends.
 */
package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.widget.recyclerview.moveable.MovableItemTouchHelperCallback

/** Drags a training's rows up and down (started by the row), reporting each move and the drop. */
class TrainingDetailsListItemDragTouchHelperCallback(private val listener: MovableItemTouchHelperCallback.Listener?) : ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    override fun isLongPressDragEnabled() = false

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        listener?.onItemMoved(viewHolder.adapterPosition, target.adapterPosition)
        // Returning true tells ItemTouchHelper the move took place, even when there is no listener
        // to apply it.
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // The super call resets the dragged view's state first; the drop is reported after that.
        super.clearView(recyclerView, viewHolder)
        listener?.onItemDropped()
    }
}
