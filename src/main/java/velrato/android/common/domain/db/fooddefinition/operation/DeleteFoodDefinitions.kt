/*
 * Deletes food definitions from the food definition table, one row per definition, matching each
 * row by the definition's local id.
 */
package velrato.android.common.domain.db.fooddefinition.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.db.fooddefinition.FoodDefinitionTable
import velrato.android.common.domain.model.fooddefinition.FoodDefinition

/** Removes food definitions from the database. */
class DeleteFoodDefinitions(definitions: List<FoodDefinition>) : AsyncDatabaseListTransaction<FoodDefinition>(definitions) {
    /**
     * Returns the row count that SQLiteDatabase.delete gives, which is 0 when no row has that
     * local id. The selection and its argument both come from localIdLong.
     */
    override fun runForItem(item: FoodDefinition) =
        database.delete(FoodDefinitionTable.TABLE, entityIdSelection("_id", item.localIdLong), longArgs(item.localIdLong))
}
