package velrato.android.features.zallafen.presentation.heartratebox

import android.app.Activity
import androidx.lifecycle.LifecycleCoroutineScope
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.features.zallafen.domain.heartrate.ZallaFenHeartRateSessionService
import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.logging.Logger
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import javax.inject.Inject

class HeartRateSessionStateHelper @Inject constructor() {

    @Inject
    lateinit var activity: Activity
    /**
     * Set by whichever subscribe call ran last; resetSession fails if called before any
     * subscription.
     */
    private lateinit var view: View
    private var websocketConnectionState: HeartRateSessionState.WebsocketConnectionState = HeartRateSessionState.WebsocketConnectionState.INITIAL
    private var job: Job? = null

    /**
     * Helper method to stop tracking and reset the view to its initial state.
     */
    private fun resetSession() {
        ZallaFenHeartRateSessionService.stopTracking(activity)
        view.showInitial()
    }

    /**
     * Helper function to subscribe to HeartRateSessionChanges (zallafen specific) and update the
     * [View] function calls depending on the state.
     * Can be used when working with devices connected via bluetooth
     * Supplying the [LifecycleCoroutineScope] to save the subscription to the class level [Job]
     * and automatically dispose of it and any data / ui updates called from this context.
     */
    fun subscribeToHeartRateSessionChanges(
        view: View,
        scope: LifecycleCoroutineScope,
    ) {
        this.view = view
        // Each subscribe call overwrites job, so only the latest collection can be stopped through
        // cancel; an earlier one runs until its scope ends.
        job = scope.launch {
            ZallaFenHeartRateSessionService.sessionState.collect { state ->
                Logger.d("State changed : ${state.bluetoothSessionState} : ${state.hrValue}")
                when (state.bluetoothSessionState) {
                    HeartRateSessionState.BluetoothSessionState.INITIAL -> {
                        view.showInitial()
                        view.clearDeviceInfo()
                    }
                    HeartRateSessionState.BluetoothSessionState.ACTIVATING -> {
                        // Once any heart rate has been recorded, ACTIVATING keeps showing session
                        // progress instead of dropping back to the activating view.
                        if (state.recordedHeartRate.isEmpty()) {
                            // Zero is passed because no reading exists yet while activating with
                            // an empty recording.
                            view.showActivating(0)
                        } else {
                            view.showSessionProgress(state.hrValue)
                        }
                    }
                    HeartRateSessionState.BluetoothSessionState.ACTIVE_PENDING_RECORD -> {
                        view.showActivating(state.hrValue)
                    }
                    HeartRateSessionState.BluetoothSessionState.ACTIVE_RECORDING -> {
                        view.showSessionProgress(state.hrValue)
                    }
                    HeartRateSessionState.BluetoothSessionState.CONNECTING -> {
                        if (state.recordedHeartRate.isEmpty()) {
                            // A missing device, or one that is not a ZallaFenDevice, gives a null
                            // battery level that falls back to 0.
                            view.showConnectingProgress((state.device as? ZallaFenDevice)?.batteryLevel() ?: 0)
                        } else {
                            view.showSessionProgress(state.hrValue)
                        }
                    }
                    HeartRateSessionState.BluetoothSessionState.ENABLING_BLUETOOTH_FAILED -> {
                        // Tracking is stopped and the view reset to initial first, so the failure
                        // message is shown on top of the initial state rather than replaced by it.
                        resetSession()
                        view.showBluetoothEnableFailed()
                    }
                    HeartRateSessionState.BluetoothSessionState.NO_BLUETOOTH_PERMISSION -> {
                        view.showBluetoothPermissionMissing()
                    }
                    HeartRateSessionState.BluetoothSessionState.RECONNECTING -> {
                        view.showReconnecting()
                    }
                    HeartRateSessionState.BluetoothSessionState.DEVICE_NOT_FOUND -> {
                        // Same order as the Bluetooth failure: reset first, then show
                        // device-not-found.
                        resetSession()
                        view.showDeviceNotFound()
                    }
                }
            }
        }
    }

    /**
     * Helper function to subscribe to HeartRateSession Websocket changes (zallafen specific) and update the
     * [View] function calls depending on the state.
     * Can be used when working with devices connected via bluetooth
     * Supplying the [LifecycleCoroutineScope] to save the subscription to the class level [Job]
     * and automatically dispose of it and any data / ui updates called from this context.
     */
    fun subscribeToWebSocketSessionChanges(
        view: View,
        scope: LifecycleCoroutineScope,
    ) {
        this.view = view
        job = scope.launch {
            ZallaFenHeartRateSessionService.sessionState.collect { state ->
                if (state.websocketSessionState != websocketConnectionState) {
                    websocketConnectionState = state.websocketSessionState
                    view.showWebsocketState(state.websocketSessionState)
                }
            }
        }
    }

    /**
     * Stops only the most recently started collection.
     */
    fun cancel() {
        job?.cancel()
    }

    /**
     * Callback interface to provide required Views for responding to session updates / changes.
     */
    interface View {
        fun showInitial()
        fun clearDeviceInfo()
        fun showActivating(newRate: Int)
        fun showSessionProgress(newRate: Int)
        fun showConnectingProgress(batteryLevel: Int)
        fun showReconnecting()
        fun showBluetoothEnableFailed()
        fun showDeviceNotFound()
        fun hideProgress()
        fun showBluetoothPermissionMissing()
        fun showWebsocketState(connectionState: HeartRateSessionState.WebsocketConnectionState)
        fun showPendingState()
    }
}
