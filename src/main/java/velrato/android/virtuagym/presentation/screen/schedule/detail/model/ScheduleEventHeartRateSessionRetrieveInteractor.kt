package velrato.android.virtuagym.presentation.screen.schedule.detail.model

import android.app.Activity
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.features.zallafen.domain.heartrate.ZallaFenHeartRateSessionService

import javax.inject.Inject

/** The live heart-rate session of the event's screen, run by the heart-rate session service. */
class ScheduleEventHeartRateSessionRetrieveInteractor @Inject constructor() {

    /**
     * Filled by field injection after construction, so reading it before the injector runs throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var activity: Activity

    fun getHeartRateSessionState(): HeartRateSessionState = ZallaFenHeartRateSessionService.sessionState.value

    /** Connects to the monitor; recording starts with [startHeartRateRecording]. */
    fun startServiceImplicitly() {
        ZallaFenHeartRateSessionService.startTracking(activity)
    }

    fun startHeartRateRecording() = ZallaFenHeartRateSessionService.activateRecording(activity)

    fun stopHeartRateRecording() = ZallaFenHeartRateSessionService.stopTracking(activity)
}
