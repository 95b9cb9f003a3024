/*
 * Runs a plan query built by the caller through the shared cursor helper and turns each row into a
 * PlanDefinition.
 */
package velrato.android.activity_core.domain.db.plandefinition

import com.google.android.datatransport.runtime.SharedHelpers
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import javax.inject.Inject
import rx.Single

/** Reads workout plans. */
class PlanDefinitionRepository @Inject constructor() {
    /**
     * The query must select every column that PlanDefinitionTable.fromCursor reads.
     */
    fun find(query: SqlQueryBuilder.SqlQuery): Single<List<PlanDefinition>> =
        SharedHelpers.selectCursor(query).map(MapCursorToEntitiesFunction<PlanDefinition>(PlanDefinitionTable))
}
