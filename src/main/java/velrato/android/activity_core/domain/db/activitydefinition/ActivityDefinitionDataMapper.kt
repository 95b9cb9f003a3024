/*
 * Writes all downloaded definitions in one SQLite transaction inside a Single, so the work runs on
 * subscription, and an exception part way through rolls back the whole batch because
 * endTransaction runs without setTransactionSuccessful.
 */
package velrato.android.activity_core.domain.db.activitydefinition

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import rx.Single
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/** Stores downloaded activity definitions; a definition already stored is replaced. */
class ActivityDefinitionDataMapper @Inject constructor() {
    fun insertOrReplace(definitions: List<ActivityDefinition>): Single<Int> = Single.fromCallable {
        val db = CommonInjector.get().db()
        db.beginTransaction()
        try {
            definitions.forEach {
                // CONFLICT_REPLACE deletes the row with the same actdefid and inserts a new one,
                // so columns not set here, such as thumbnail, come back null and the row's _id
                // changes.
                db.insertWithOnConflict(ActivityDefinitionTable.tableName, null, ContentValues().apply {
                    put(ActivityDefinitionTable.id, it.remoteId)
                    put(ActivityDefinitionTable.name, it.name)
                    put(ActivityDefinitionTable.type, it.type)
                    put(ActivityDefinitionTable.clubId, it.clubId)
                    put(ActivityDefinitionTable.userId, it.userId)
                    put(ActivityDefinitionTable.supportsOneRepMax, if (it.supportsOneRepMax) 1 else 0)
                    put(ActivityDefinitionTable.met, it.met)
                    put(ActivityDefinitionTable.equipment, it.equipment)
                    // Keys are stored comma joined: chest and back become chest,back, and an empty
                    // list becomes an empty string.
                    put(ActivityDefinitionTable.primaryMuscleKeys, it.primaryMuscleKeys.joinToString(","))
                    put(ActivityDefinitionTable.secondaryMuscleKeys, it.secondaryMuscleKeys.joinToString(","))
                }, SQLiteDatabase.CONFLICT_REPLACE)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        // The count is of definitions passed in, 0 for an empty list.
        definitions.size
    }
}
