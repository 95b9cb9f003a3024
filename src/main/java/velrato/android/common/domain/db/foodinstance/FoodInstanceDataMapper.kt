/*
 * Wraps food instance writes in Singles. insert reuses the list insert with a one-item list, and
 * update runs its own transaction that rewrites the row found by the server id.
 */
package velrato.android.common.domain.db.foodinstance

import rx.Single
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.foodinstance.operation.InsertFoodInstances
import velrato.android.common.domain.model.foodinstance.FoodInstance
import javax.inject.Inject

/** Writes single food instances. */
class FoodInstanceDataMapper @Inject constructor() {

    /**
     * The Single gives what the list insert returns. InsertFoodInstances also sets the instance's
     * localId to the id of the new row.
     */
    fun insert(instance: FoodInstance): Single<Int> = InsertFoodInstances(listOf(instance)).toSingle()

    /** Overwrites the local row with the same server id. */
    fun update(instance: FoodInstance): Single<Int> = object : AsyncDatabaseTransaction() {
        // Matches on inst_id, not _id, so every row holding that server id is rewritten. The
        // result is the count of changed rows, 0 when none match.
        override fun runTransaction() = database.update(FoodInstanceTable.TABLE, FoodInstanceTable.toContentValues(instance),
            "inst_id = ?", arrayOf(instance.remoteId.toString()))
    }.toSingle()
}
