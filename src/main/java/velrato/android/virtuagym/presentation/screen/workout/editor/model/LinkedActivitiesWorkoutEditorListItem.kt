/*
 * Wraps a run of linked workout editor activity items as one selectable list entry whose position
 * is its first activity's position.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.common.presentation.selection.Selectable
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesListItem

class LinkedActivitiesWorkoutEditorListItem(list: List<WorkoutEditorActivityItem>) : LinkedActivitiesListItem<WorkoutEditorActivityItem>(list), WorkoutEditorActivityListItem, Selectable {

    private var selected = false

    /**
     * Reads the first activity, so an entry built with no activities fails on this index access.
     */
    override val position: Int
        get() = activities[0].position

    override fun isSelected() = selected

    override fun select() {
        selected = true
    }

    override fun deselect() {
        selected = false
    }

}
