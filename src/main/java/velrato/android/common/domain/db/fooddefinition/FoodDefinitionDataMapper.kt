package velrato.android.common.domain.db.fooddefinition

import android.content.ContentValues
import rx.Single
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import javax.inject.Inject

/** Writes food definitions to the database. */
class FoodDefinitionDataMapper @Inject constructor() {

    private class Update(val id: Long?, val values: ContentValues) : AsyncDatabaseTransaction() {
        override fun runTransaction() = database.update(FoodDefinitionTable.TABLE, values, entityIdSelection("_id", id), longArgs(id))
    }

    /** Inserts downloaded definitions; they are clean. */
    fun insert(definitions: List<FoodDefinition>): Single<Int> = object : AsyncDatabaseListTransaction<FoodDefinition>(definitions) {
        override fun runForItem(item: FoodDefinition): Int {
            // The new row id goes back onto the item, so later updates find the row by _id.
            item.localIdLong = database.insert(FoodDefinitionTable.TABLE, null, FoodDefinitionTable.toContentValues(item))
            return 1
        }
    }.toSingle()

    /** Stores the definition's fields (a removed image too) under the given coach; the row stays dirty. */
    fun update(definition: FoodDefinition, localCoachId: Long?): Single<Int> {
        // Set on the model first, so that toContentValues writes it as coach_id.
        definition.localCoachId = localCoachId
        return Update(definition.localIdLong, FoodDefinitionTable.toContentValues(definition)).toSingle()
    }

    /** The server has the definition now: its ids are stored and the row is clean. Runs at once. */
    fun updateRemoteIds(definition: FoodDefinition, id: String, urlId: String): Int {
        definition.remoteId = id
        definition.urlId = urlId
        return Update(definition.localIdLong, ContentValues().apply { put("food_id", id); put("url_id", urlId); put("dirty", 0) }).run()
    }

    /**
     * Only food_id and image change. url_id and dirty keep their stored values.
     */
    fun updateRemoteId(definition: FoodDefinition, remoteId: String, image: ByteArray): Single<Int> =
        Update(definition.localIdLong, ContentValues().apply { put("food_id", remoteId); put("image", image) }).toSingle()
}
