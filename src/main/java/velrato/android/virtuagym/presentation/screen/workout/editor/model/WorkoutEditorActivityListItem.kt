package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.common.presentation.adapter.ListItem

/** A row of the workout editor, on its plan day [position]. */
interface WorkoutEditorActivityListItem : ListItem {
    /**
     * Rows of one plan day share this value, so it is not the row's place in the adapter.
     */
    val position: Int
}
