package velrato.android.ui.activity.presentation.screen.workout.detail.model

import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.view.MuscleGroupsView

class WorkoutDetailHeaderItem(
    val planDefinition: PlanDefinition,
    val equipment: String,
    val muscleGroups: List<MuscleGroupsView.MuscleGroupItem>,
    val durationLabel: String,
    val activityCount: Int
)
    : ListItem {
    /**
     * The cover image id and the fields below are copied once at construction, so later changes to
     * the plan definition are not reflected.
     */
    val coverImageId: Long? = planDefinition.coverImageId
    val title: String
    val difficulty: Difficulty
    val goal: Goal
    val durationSeconds: Long

    init {
        this.title = planDefinition.title
        this.difficulty = planDefinition.difficulty
        this.goal = planDefinition.goal
        this.durationSeconds = planDefinition.durationSeconds
    }

    override val id: Long
        get() = 0

    override val layoutID: Int
        get() = 3

    override fun equals(other: Any?): Boolean {
        // Headers compare equal by plan local id alone, so a header is treated as unchanged when
        // only its equipment or duration label changes. Null or another type is never equal.
        return other is WorkoutDetailHeaderItem && other.planDefinition.localId == planDefinition.localId
    }
}
