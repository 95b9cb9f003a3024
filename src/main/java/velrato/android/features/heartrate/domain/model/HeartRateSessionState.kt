/*
 * Holds a snapshot of a heart-rate session: Bluetooth and websocket connection progress, the
 * connected device, the latest heart-rate value and the readings recorded so far. The defaults
 * describe a session that has not started.
 */
package velrato.android.features.heartrate.domain.model

import velrato.android.common.domain.devices.ExternalConnection

data class HeartRateSessionState(
        val bluetoothSessionState: BluetoothSessionState = BluetoothSessionState.INITIAL,
        val websocketSessionState: WebsocketConnectionState = WebsocketConnectionState.INITIAL,
        val device: ExternalConnection? = null,
        val hrValue: Int = 0,
        val recordedHeartRate: List<HeartRate> = listOf()
) {

    /**
     * The session counts as active while recording, or whenever readings exist, so a stopped or
     * reconnecting session that holds data still counts.
     */
    fun isActive() = recordedHeartRate.isNotEmpty() || bluetoothSessionState == BluetoothSessionState.ACTIVE_RECORDING

    fun isRecording() = bluetoothSessionState == BluetoothSessionState.ACTIVE_RECORDING

    enum class BluetoothSessionState {
        INITIAL,
        ENABLING_BLUETOOTH_FAILED,
        NO_BLUETOOTH_PERMISSION,
        DEVICE_NOT_FOUND,
        CONNECTING,
        ACTIVATING,
        ACTIVE_PENDING_RECORD,
        ACTIVE_RECORDING,
        RECONNECTING
    }

    enum class WebsocketConnectionState {
        INITIAL,
        CONNECTING,
        ACTIVE,
        DISCONNECTED,
        FAILED
    }

}
