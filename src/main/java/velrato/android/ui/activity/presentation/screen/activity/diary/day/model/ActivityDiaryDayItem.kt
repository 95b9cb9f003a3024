package velrato.android.ui.activity.presentation.screen.activity.diary.day.model

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem

/** A stored activity of a diary day; its checkbox shows whether it is selected. */
class ActivityDiaryDayItem(activity: Activity, name: String?) :
    ActivityListItem(activity.localId ?: 0L, name, 0, null, null, null, activity.done, false, activity.setType.ordinal, activity, false), LinkableActivityListItem {

    /** Selected in the SELECT action mode. */
    var isSelected: Boolean
        get() = isCheckBoxChecked
        set(value) { isCheckBoxChecked = value }

    /**
     * Built anew on each read, with a copy of the activity's sets list, so adding or removing sets
     * here leaves the item's list alone. Throws if activity is null.
     */
    val editableData: ActivityEditableData
        get() = ActivityEditableData(activityLocalId, activity!!.actDefId, activity.sets.toList())

    /** How the list is edited: not at all, selecting rows, or dragging them into another order. */
    enum class ActionMode { DEFAULT, SELECT, REORDER }
}
