/*
 * Loads an activity by local id and wraps it in an ActivityInfo.
 */
package velrato.android.activity_core.domain.model.activityinfo

import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.db.activityinstruction.ActivityInstructionRepository
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import rx.Single

/** Reads an activity with what is shown about it. */
class ActivityInfoRepository {
    /**
     * These fields are not injected, so activityRepository must be set before findByLocalId, or
     * that call throws UninitializedPropertyAccessException.
     */
    lateinit var activityRepository: ActivityRepository
    lateinit var activityDefinitionRepository: ActivityDefinitionRepository
    lateinit var activityInstructionRepository: ActivityInstructionRepository

    /**
     * The definition holds only the activity's actDefId as its id, with an empty name, type 0 and
     * no club or user.
     */
    fun findByLocalId(localId: Long): Single<ActivityInfo> = activityRepository.findByLocalId(localId).map { ActivityInfo(it, ActivityDefinition(it.actDefId, "", 0, null, null)) }
}
