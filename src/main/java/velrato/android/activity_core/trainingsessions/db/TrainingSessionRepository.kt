/*
 * Loads training sessions from the database. It runs one query per activity on the IO dispatcher
 * and turns each heart-rate session row into an object with the session repository's mapper.
 */
package velrato.android.activity_core.trainingsessions.db

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionRepository
import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.common.injection.CommonInjector

object TrainingSessionRepository {
    /** One training session for each of [activities] that has a recorded heart-rate session. */
    suspend fun findByActivities(activities: List<Activity>): List<TrainingSession> = withContext(Dispatchers.IO) {
        // Taken once and reused for every activity's cursor.
        val mapper = ActivityHeartRateSessionRepository().mapper
        // mapNotNull keeps the input order of the activities that have rows.
        activities.mapNotNull { activity ->
            CommonInjector.get().db().rawQuery("SELECT * FROM ${ActivityHeartRateSessionTable.tableName} WHERE " +
                "${ActivityHeartRateSessionTable.activityLocalId} = ?", arrayOf(activity.localId.toString())).use { cursor ->
                val sessions = generateSequence { if (cursor.moveToNext()) mapper(cursor) else null }.toList()
                // Each found session holds just this one activity.
                if (sessions.isEmpty()) null else TrainingSession(activity.userId, listOf(activity), sessions)
            }
        }
    }
}
