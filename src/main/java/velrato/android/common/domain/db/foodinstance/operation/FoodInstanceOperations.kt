/*
 * Holds two list transactions over food_instance. One inserts instances and stores each new row id
 * on its instance; the other deletes rows by the server's instance id.
 */
package velrato.android.common.domain.db.foodinstance.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.db.foodinstance.FoodInstanceTable
import velrato.android.common.domain.model.foodinstance.FoodInstance

class InsertFoodInstances(instances: List<FoodInstance>) : AsyncDatabaseListTransaction<FoodInstance>(instances) {
    override fun runForItem(item: FoodInstance): Int {
        // SQLiteDatabase.insert returns the new row id, or -1 on error, and that value becomes
        // localId.
        item.localId = database.insert(FoodInstanceTable.TABLE, null, FoodInstanceTable.toContentValues(item))
        // Counts 1 for each item, whatever id insert returned.
        return 1
    }
}

class DeleteFoodInstancesByRemoteId(instances: List<FoodInstance>) : AsyncDatabaseListTransaction<FoodInstance>(instances) {
    /**
     * Deletes every row with this inst_id and returns how many rows were removed.
     */
    override fun runForItem(item: FoodInstance) = database.delete(FoodInstanceTable.TABLE, "inst_id = ?", arrayOf(item.remoteId.toString()))
}
