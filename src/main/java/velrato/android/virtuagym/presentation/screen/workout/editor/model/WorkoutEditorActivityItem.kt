/*
 * Presents one activity instance as a row in the workout editor list, carrying the day position
 * given at construction and passing the link-to-next flag through to the wrapped activity so rows
 * can be grouped.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem

class WorkoutEditorActivityItem(
        activityId: Long,
        val instanceId: Long,
        name: String?,
        imageResId: Int,
        thumbnail: String?,
        thumbnailFemale: String?,
        equipment: String?,
        pro: Boolean,
        override val position: Int,
        order: Int,
        activity: Activity
) : ActivityListItem(activityId, name, imageResId, thumbnail, thumbnailFemale, equipment, pro, false, order, activity, false),
        WorkoutEditorActivityListItem, LinkableActivityListItem {

    /**
     * The activity id serves as both the item id and the local activity id.
     */
    override val id = activityId

    override val activityLocalId: Long
        get() = id

    override val type = 1

    override fun isEditable() = true

    /**
     * Reads and writes go straight to the wrapped activity, which must be non-null or the !!
     * throws.
     */
    override var isLinkedToNext: Boolean
        get() = activity!!.linkedToNextInOrder
        set(value) {
            activity!!.linkedToNextInOrder = value
        }

}
