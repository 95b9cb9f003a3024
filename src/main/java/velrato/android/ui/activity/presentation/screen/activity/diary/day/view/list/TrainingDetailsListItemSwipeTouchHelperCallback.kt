/*
 * Lets a row be swiped left or right, with no dragging since the drag flags are 0. A fixed pixel
 * threshold becomes the fraction of the row's width that ItemTouchHelper expects. Both directions
 * are reported the same way.
 */
package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import android.content.Context
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/** Swipes a training's row sideways; a swipe past [thresholdPx] is reported. */
class TrainingDetailsListItemSwipeTouchHelperCallback(context: Context, private val thresholdPx: Int, private val listener: Listener) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    interface Listener {
        fun onSwiped(viewHolder: RecyclerView.ViewHolder)
    }

    /**
     * For example, 200 px on an 800 px row gives 0.25, so the swipe counts once it passes a
     * quarter of the width. A row with no width yet falls back to half its width, which avoids
     * dividing by zero.
     */
    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float =
        if (viewHolder.itemView.width > 0) thresholdPx.toFloat() / viewHolder.itemView.width else 0.5f

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    /**
     * The direction is dropped; the listener gets only the holder.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = listener.onSwiped(viewHolder)
}
