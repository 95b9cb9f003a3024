package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem

/** Linked activities of a diary day shown as one row, selected as a whole. */
class LinkedActivitiesDiaryDayListItem(activities: List<ActivityDiaryDayItem>) : LinkedActivitiesListItem<ActivityDiaryDayItem>(activities) {
    /**
     * Starts unselected. It is kept on the item, not the row view, so rebinding a recycled row
     * keeps it.
     */
    var isSelected: Boolean = false
}
