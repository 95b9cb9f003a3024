package velrato.android.virtuagym.presentation.screen.workout.editor.model

import javax.inject.Inject

/**
 * Builds column names qualified with the actinst and activitydef tables, which are joined to get all data
 * needed to display the items on the Workout Editor screen.
 */
class WorkoutEditorItemRepository @Inject constructor() {

    @Inject
    lateinit var mapper: WorkoutEditorItemMapper

    /**
     * Column names are only prefixed, not escaped, so callers must pass plain column names or "*".
     */
    fun activityColumn(column: String) = "actinst.$column"

    fun activityDefinitionColumn(column: String) = "activitydef.$column"

}
