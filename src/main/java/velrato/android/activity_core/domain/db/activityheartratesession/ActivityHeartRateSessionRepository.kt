/*
 * Reads heart rate session rows into ActivityHeartRateSession objects, decoding the stored JSON
 * with one shared HeartRateJsonParser. Queries that use the join condition and also select
 * activity_remote_id get the activity's server id as well.
 */
package velrato.android.activity_core.domain.db.activityheartratesession

import android.database.Cursor
import velrato.android.activity_core.domain.model.activityheartratesession.ActivityHeartRateSession
import velrato.android.activity_core.domain.model.activityheartratesession.HeartRateJsonParser
import javax.inject.Inject

/** Reads heart rate sessions; rows joined to actinst also carry the activity's remote id. */
class ActivityHeartRateSessionRepository @Inject constructor() {
    private val parser = HeartRateJsonParser()

    /**
     * ON-clause fragment; the activity table must be named or aliased actinst in the query.
     */
    fun getActivityJoinCondition(): String = "${ActivityHeartRateSessionTable.tableName}.${ActivityHeartRateSessionTable.activityLocalId} = actinst._id"

    /**
     * activity_remote_id is optional, since an index of -1 gives null, but every other column must
     * be selected. A NULL JSON text gives an empty list.
     */
    val mapper: (Cursor) -> ActivityHeartRateSession = { c ->
        val remoteIdIndex = c.getColumnIndex("activity_remote_id")
        ActivityHeartRateSession(
            localId = c.getLong(c.getColumnIndexOrThrow("_id")),
            activityLocalId = c.getLong(c.getColumnIndexOrThrow(ActivityHeartRateSessionTable.activityLocalId)),
            activityRemoteId = if (remoteIdIndex < 0 || c.isNull(remoteIdIndex)) null else c.getLong(remoteIdIndex),
            heartRateValues = parser.fromJson(c.getString(c.getColumnIndexOrThrow(ActivityHeartRateSessionTable.heartRateValues))),
            dirty = c.getInt(c.getColumnIndexOrThrow(ActivityHeartRateSessionTable.dirty)) == 1)
    }
}
