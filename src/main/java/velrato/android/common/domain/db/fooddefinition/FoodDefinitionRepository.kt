/*
 * Runs SqlQueryBuilder queries over food_definition as a SelectDatabaseOperation Single, mapping
 * each cursor row through FoodDefinitionTable.toFoodDefinition.
 */
package velrato.android.common.domain.db.fooddefinition

import rx.Single
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import javax.inject.Inject

/** Reads food definitions from the database. */
class FoodDefinitionRepository @Inject constructor() {

    fun getEntities(query: SqlQueryBuilder.SqlQuery) =
        SelectDatabaseOperation(query).toSingle().map(MapCursorToEntitiesFunction { FoodDefinitionTable.toFoodDefinition(it) })

    fun getEntity(localId: Long) = first(SqlQueryBuilder().selectAllFrom(FoodDefinitionTable.TABLE).where("_id").equalTo(localId))

    /**
     * Matches on food_id, the column holding the server's id.
     */
    fun findByRemoteId(remoteId: String?) = first(SqlQueryBuilder().selectAllFrom(FoodDefinitionTable.TABLE).where("food_id").equalTo(remoteId.toString()))

    /**
     * Limits the query to one row and emits that definition, or null when no row matches.
     */
    private fun first(builder: SqlQueryBuilder) = getEntities(builder.limit(1).build()).map { it.firstOrNull() }
}
