package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityActionModeViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder

/** The listeners of a training details activity row: long press, thumbnail, the done state, the checkbox, a tap and a drag. */
class TrainingDetailsActivityItemViewHolderBuilder(
    val onLongClickedListener: OnLongClickedListener,
    val onThumbnailClickedListener: OnThumbnailClickedListener,
    val onAdvanceStateClickedListener: OnAdvanceStateClickedListener,
    val onCheckBoxChangedListener: ActivityListItemViewHolderBuilder.OnCheckBoxChangedListener
) {
    /**
     * Must be set before the adapter creates its first plain row, which reads it; otherwise
     * lateinit throws.
     */
    lateinit var onItemClickedListener: ActivityListItemViewHolderBuilder.OnItemClickedListener
    var showContextMenu: Boolean = false
    /**
     * While null, a long press in REORDER mode starts no drag.
     */
    var onMoveListener: ActivityActionModeViewHolder.OnDragListener? = null

    /** A long press selects the row. */
    interface OnLongClickedListener {
        fun setDiaryItemSelected(item: ActivityDiaryDayItem)
    }

    /** The row's thumbnail. */
    interface OnThumbnailClickedListener

    /** The row's done state was tapped: done becomes undone and back. */
    interface OnAdvanceStateClickedListener {
        fun onAdvanceStateClicked(item: ActivityDiaryDayItem)
    }
}
