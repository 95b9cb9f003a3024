package velrato.android.activity_core.trainingsessions.domain

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.features.heartrate.domain.model.HeartRate

/**
 * Stores at most one session, and none when there are no activities or no heart rates.
 */
object TrainingSessionInteractor {
    /** The training of [activities]; the heart rate recorded (if any) is stored as the first activity's session. */
    fun createTrainingSession(userId: Long, activities: List<Activity>, heartRates: List<HeartRate>,
                              heartRateCardioSessionInteractor: HeartRateCardioSessionInteractor): TrainingSession =
        TrainingSession(userId, activities, activities.take(1).filter { heartRates.isNotEmpty() }
            .map { heartRateCardioSessionInteractor.storeSession(it, heartRates) })
}
