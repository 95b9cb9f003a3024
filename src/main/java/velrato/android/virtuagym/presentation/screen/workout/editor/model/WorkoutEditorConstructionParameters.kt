/*
 * Serializable settings for opening the workout editor: plan id, start day time and optional
 * prefilled difficulty and goal.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import java.io.Serializable

data class WorkoutEditorConstructionParameters(
        val planDefinitionLocalId: Long,
        val startDayMillis: Long,
        val prefilledDifficulty: Difficulty?,
        val prefilledGoal: Goal?
) : Serializable {
    /**
     * True when at least one prefilled value is present; computed once at construction.
     */
    val hasPrefilled = prefilledDifficulty != null || prefilledGoal != null
}
