package velrato.android.activity_core.domain.db.plandefinition

import javax.inject.Inject

/** The equipment a plan's activities need. */
class PlanDefinitionEquipmentRepository @Inject constructor() {
    class Result(val equipmentNames: List<String>?, val equipmentKeys: List<String>?)
}
