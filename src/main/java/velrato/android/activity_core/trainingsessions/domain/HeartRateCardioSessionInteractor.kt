/*
 * Builds a heart-rate session from an activity's ids and the heart rates, inserts it through the
 * data mapper, and returns the same object.
 */
package velrato.android.activity_core.trainingsessions.domain

import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionDataMapper
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activityheartratesession.ActivityHeartRateSession
import velrato.android.features.heartrate.domain.model.HeartRate
import javax.inject.Inject

/** Stores the heart rate recorded during a (cardio) activity as the activity's heart-rate session. */
class HeartRateCardioSessionInteractor @Inject constructor(private val dataMapper: ActivityHeartRateSessionDataMapper) {
    /**
     * Blocks the calling thread until the insert's Single completes; an insert error is thrown
     * from here.
     */
    fun storeSession(activity: Activity, heartRates: List<HeartRate>): ActivityHeartRateSession =
        ActivityHeartRateSession(activityLocalId = activity.localId ?: 0, activityRemoteId = activity.remoteId, heartRateValues = heartRates)
            .also { dataMapper.insert(it).toBlocking().value() }
}
