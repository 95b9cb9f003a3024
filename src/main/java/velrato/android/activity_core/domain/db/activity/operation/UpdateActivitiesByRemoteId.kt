package velrato.android.activity_core.domain.db.activity.operation

import android.content.ContentValues
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/** Writes the values into the rows that have the activity's remote id. */
class UpdateActivitiesByRemoteId(private val activity: Activity, private val values: ContentValues) : AsyncDatabaseTransaction() {
    /**
     * Every row with this remote id is updated, possibly several. The result is the number of rows
     * changed.
     */
    override fun runTransaction(): Int =
        database.update("actinst", values, entityIdSelection("actinstid", activity.remoteId), longArgs(activity.remoteId))
}
