/*
 * Finishes an event for the user. If a heart-rate session is active, it logs a heart-rate
 * completion analytics event, then marks every activity of the event done. It then builds a
 * training session from the user's activity and the recorded heart rates, stores it on the
 * presenter and shows it on the view.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.presenter

import velrato.android.activity_core.domain.db.activity.operation.MarkActivitiesDoneByEventId
import velrato.android.activity_core.trainingsessions.domain.TrainingSessionInteractor
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent

internal suspend fun ScheduleEventDetailPresenter.markEventActivityAsDoneAndGoToSummary() {
    // Read before marking activities done, so the summary session is built from the heart rate
    // recorded at this moment.
    val recordedHeartRates = getHeartRateSessionState().recordedHeartRate

    if (getHeartRateSessionState().isActive()) {
        val params = AnalyticsParameterBuilder()
        params.add(AnalyticsParameterEvent.CONTENT_TYPE, "class")
        firebaseAnalyticsInteractor.logEvent(AnalyticsEvent.ACTION_HEART_RATE_COMPLETED, params)
    }

    // The presenter's event must be set before this call, or the !! throws.
    event!!.let {
        // mark all activities of this event as done
        val operation = MarkActivitiesDoneByEventId(listOf(it.eventId))
        operation.execute()

        val activity = activityRepository.findByEventId(it.eventId, userDetails.getUserId().toInt())
        // If the user has no activity for the event, nothing is shown and trainingSession keeps
        // its previous value.
        activity?.let {
            trainingSession = TrainingSessionInteractor.createTrainingSession(userDetails.getUserId(), listOf(activity),
                        recordedHeartRates, heartRateCardioSessionInteractor)
            view.showHeartRateSession(trainingSession!!, false, event!!.link)
        }
    }
}
