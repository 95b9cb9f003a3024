/*
 * Runs a built SQL query and turns the rows of its cursor into food instances through
 * FoodInstanceTable.
 */
package velrato.android.common.domain.db.foodinstance

import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import javax.inject.Inject

/** Reads food instances from the database. */
class FoodInstanceRepository @Inject constructor() {
    /**
     * The query must select every column that toFoodInstance reads, or getColumnIndexOrThrow
     * throws.
     */
    fun find(query: SqlQueryBuilder.SqlQuery) =
        SelectDatabaseOperation(query).toSingle().map(MapCursorToEntitiesFunction { FoodInstanceTable.toFoodInstance(it) })
}
