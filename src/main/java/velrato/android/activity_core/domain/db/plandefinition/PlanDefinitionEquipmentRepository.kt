package velrato.android.activity_core.domain.db.plandefinition

import com.google.android.datatransport.runtime.SharedHelpers
import rx.Single
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import javax.inject.Inject

/** The equipment a plan's activities need. */
class PlanDefinitionEquipmentRepository @Inject constructor() {
    /**
     * find always fills equipmentNames and leaves equipmentKeys null. Repeated names keep their
     * first-seen order.
     */
    class Result(val equipmentNames: List<String>?, val equipmentKeys: List<String>?)

    /**
     * The equipment of these activity definitions, each name once. The definitions store only the
     * equipment names, so there are no keys.
     */
    fun find(definitionIds: List<Long>): Single<Result> =
        SharedHelpers.selectCursor(SqlQueryBuilder().selectAllFrom(ActivityDefinitionTable.tableName).where(ActivityDefinitionTable.id).isIn(definitionIds).build())
            .map(MapCursorToEntitiesFunction { c -> CursorHelper.getStringList(c, ActivityDefinitionTable.equipment) })
            .map { Result(it.flatten().distinct(), null) }
}
