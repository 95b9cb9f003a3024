package velrato.android.activity_core.domain.model.activityheartratesession

import velrato.android.features.heartrate.domain.model.HeartRate

/** The heart rate values recorded during one activity; dirty until the API has them. */
data class ActivityHeartRateSession(
    var localId: Long = 0,
    var activityLocalId: Long = 0,
    var activityRemoteId: Long? = null,
    var heartRateValues: List<HeartRate> = emptyList(),
    var dirty: Boolean = true
)
