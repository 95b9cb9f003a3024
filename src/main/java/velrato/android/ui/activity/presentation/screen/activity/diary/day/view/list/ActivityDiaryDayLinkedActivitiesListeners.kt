package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.CanSelectLinkedActivitiesItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesListItem

/** The listeners of a linked activities row of a diary day. */
class ActivityDiaryDayLinkedActivitiesListeners(
    val onItemClickedListener: LinkedActivitiesItemViewHolder.OnItemClickedListener,
    val onCheckBoxChangedListener: CanSelectLinkedActivitiesItemViewHolder.OnCheckBoxChangedListener,
    val onThumbnailClickedListener: OnThumbnailClickedListener,
    val onLongClickedListener: OnLongClickedListener,
    val onActivityCheckBoxChangedListener: ActivityListItemViewHolderBuilder.OnCheckBoxChangedListener
) {
    /**
     * Reports the checked state of the linked row's thumbnail together with that row.
     */
    interface OnThumbnailClickedListener {
        fun onLinkedItemThumbnailClicked(item: LinkedActivitiesListItem<*>, isChecked: Boolean)
    }

    /**
     * A long press on a linked row reports the whole linked item, not a single activity of it.
     */
    interface OnLongClickedListener {
        fun onLinkedItemSelected(item: LinkedActivitiesListItem<*>)
    }
}
