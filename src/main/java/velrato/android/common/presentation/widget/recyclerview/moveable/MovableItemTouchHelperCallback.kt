package velrato.android.common.presentation.widget.recyclerview.moveable

/** Rows that can be dragged into another order. */
class MovableItemTouchHelperCallback {
    interface Listener {
        fun onItemMoved(fromPosition: Int, toPosition: Int)
        fun onItemDropped()
    }
}
