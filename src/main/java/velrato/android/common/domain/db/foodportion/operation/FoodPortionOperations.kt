/*
 * Holds two single-row transactions on food_portion, both matching the portion's local _id. One
 * deletes the row; the other records the server's portion_id and clears dirty.
 */
package velrato.android.common.domain.db.foodportion.operation

import android.content.ContentValues
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.foodportion.FoodPortionTable
import velrato.android.common.domain.model.foodportion.FoodPortion

/** Removes a food portion from the database. */
class DeleteFoodPortion(private val portion: FoodPortion) : AsyncDatabaseTransaction() {
    /**
     * Gives the number of deleted rows, 0 if no row has that local id.
     */
    override fun runTransaction() = database.delete(FoodPortionTable.TABLE, entityIdSelection("_id", portion.localId), longArgs(portion.localId))
}

/** Stores the server's id of a sent food portion. */
class SetRemoteId(private val portion: FoodPortion, private val remoteId: Long) : AsyncDatabaseTransaction() {
    /**
     * Clearing dirty along with setting portion_id marks the row as sent. Only these two columns
     * are written, so name and amount stay as stored.
     */
    override fun runTransaction() = database.update(FoodPortionTable.TABLE, ContentValues().apply { put("portion_id", remoteId); put("dirty", 0) },
        entityIdSelection("_id", portion.localId), longArgs(portion.localId))
}
