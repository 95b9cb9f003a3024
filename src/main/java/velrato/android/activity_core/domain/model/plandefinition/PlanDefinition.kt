package velrato.android.activity_core.domain.model.plandefinition

import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal

/** A workout plan: its days of recipe activities (rows of actinst with its local id) and what is shown about it. */
class PlanDefinition {
    /**
     * Null until the plan is stored; createScheduledActivities needs it set.
     */
    var localId: Long? = null
    /**
     * Null until the server knows the plan.
     */
    var remoteId: Long? = null
    var coverImageId: Long? = null
    var title: String = ""
    var difficulty: Difficulty = Difficulty.BEGINNER
    var goal: Goal = Goal.GENERAL_FITNESS
    var durationSeconds: Long = 0
    var equipment: String? = null
    var equipmentKeys: List<String>? = null
    var dirty: Boolean = false

    /** A changed plan is sent to the server on the next sync. */
    fun markChanged() {
        dirty = true
    }
}
