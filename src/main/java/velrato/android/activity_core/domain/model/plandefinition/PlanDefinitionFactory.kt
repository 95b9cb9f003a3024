package velrato.android.activity_core.domain.model.plandefinition

import javax.inject.Inject
import rx.Single

/** Makes new plans. */
class PlanDefinitionFactory @Inject constructor() {
    /** The user's own copy of a plan: the same content, not yet stored nor known to the server. */
    fun createCopy(plan: PlanDefinition): Single<PlanDefinition> = Single.fromCallable {
        // The ids stay null, so the copy is stored and sent as a new plan.
        PlanDefinition().apply {
            title = plan.title
            difficulty = plan.difficulty
            goal = plan.goal
            durationSeconds = plan.durationSeconds
            coverImageId = plan.coverImageId
            equipment = plan.equipment
            // The same list object as the original's, not a copy.
            equipmentKeys = plan.equipmentKeys
            markChanged()
        }
    }
}
