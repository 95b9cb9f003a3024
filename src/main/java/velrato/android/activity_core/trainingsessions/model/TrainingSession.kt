package velrato.android.activity_core.trainingsessions.model

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activityheartratesession.ActivityHeartRateSession

/** One training of a user: its activities and the heart rate recorded during them. */
class TrainingSession(val userId: Long, val activities: List<Activity>, val heartRateSessions: List<ActivityHeartRateSession>) {
    /** The server's id of the training's activity, once synced. */
    val remoteId: Long?
        get() = activities.firstOrNull()?.remoteId

    /**
     * An empty training is never completed; otherwise every activity must be done.
     */
    fun isCompleted(): Boolean = activities.isNotEmpty() && activities.all { it.done }
}
