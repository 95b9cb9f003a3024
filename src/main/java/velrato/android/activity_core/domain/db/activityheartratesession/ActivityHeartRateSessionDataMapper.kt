/*
 * Both writes are Singles built with fromCallable and no scheduler, so they run on the subscribing
 * thread when subscribed; a session is inserted dirty and later marked synced by its local id.
 */
package velrato.android.activity_core.domain.db.activityheartratesession

import android.content.ContentValues
import rx.Single
import velrato.android.activity_core.domain.model.activityheartratesession.ActivityHeartRateSession
import velrato.android.activity_core.domain.model.activityheartratesession.HeartRateJsonParser
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/** Writes heart rate sessions. */
class ActivityHeartRateSessionDataMapper @Inject constructor() {
    private val parser = HeartRateJsonParser()

    /** Stores a new, dirty session and gives its local id. */
    fun insert(session: ActivityHeartRateSession): Single<Long> = Single.fromCallable {
        // insert returns the new row id, or -1 when the insert fails, and that value is set on the
        // session either way.
        CommonInjector.get().db().insert(ActivityHeartRateSessionTable.tableName, null, ContentValues().apply {
            put(ActivityHeartRateSessionTable.activityLocalId, session.activityLocalId)
            put(ActivityHeartRateSessionTable.heartRateValues, parser.toJson(session.heartRateValues, false))
            put(ActivityHeartRateSessionTable.dirty, 1)
        }).also { session.localId = it }
    }

    fun markSynced(session: ActivityHeartRateSession): Single<Int?> = Single.fromCallable<Int?> {
        // Gives the number of rows changed, 0 when no row has the session's local id.
        CommonInjector.get().db().update(ActivityHeartRateSessionTable.tableName, ContentValues().apply { put(ActivityHeartRateSessionTable.dirty, 0) },
            "_id = ?", arrayOf(session.localId.toString()))
    }
}
