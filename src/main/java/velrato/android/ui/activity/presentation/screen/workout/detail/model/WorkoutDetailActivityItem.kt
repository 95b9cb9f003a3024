/*
 * List item for one activity in the workout detail list. It passes its data up to ActivityListItem
 * and meets the linkable-item contract. The checked state lives on the wrapped Activity, so
 * setting it here changes that Activity too. WorkoutDetailActivityItemMapper fills position with
 * the activity's day id.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.model

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem

/**
 * An item in the list
 */
class WorkoutDetailActivityItem(id: Long, val timestamp: Long, name: String?, imageResId: Int, subtitle: String?, description: String?, note: String?, done: Boolean, val position: Int, val primaryMuscleGroupKeys: List<String>, val secondaryMuscleGroupKeys: List<String>, val activityType: Type, val calories: Int, val mActivity: Activity) : ActivityListItem(id, name, imageResId, subtitle, description, note, done, false, activityType.id, mActivity, false), LinkableActivityListItem {
    /**
     * Set from the constructor id in init. id and linkedActivityId both return it, so the list id
     * and the link id of an item are always the same.
     */
    val activityId: Long
    val layoutType: Int
    val selectable: Boolean

    override fun setChecked(checked: Boolean) {
        mActivity.isChecked = checked
    }

    override val isChecked: Boolean
        get() = mActivity.isChecked

    override val id: Long
        get() = activityId

    override val linkedActivityId: Long
        get() = activityId

    override val layoutID: Int
        get() = layoutType

    override fun isSelectable(): Boolean {
        return selectable
    }

    /**
     * Every item gets layout type 1 and is selectable, whatever its activity type.
     */
    init {
        activityId = id
        layoutType = 1
        selectable = true
    }
}
