package velrato.android.features.zallafen.domain.heartrate

import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.stubs.device.HeartRateMonitorStandIn
import javax.inject.Inject

/** Measures the heart rate of the bonded ZallaFen monitor (the strap the Bluetooth stand-in plays). */
class ZallaFenHeartRateInteractor @Inject constructor() {
    val pulseDevice = ZallaFenDevice(ZallaFenDevice.Model.PULSE)
    val goDevice = ZallaFenDevice(ZallaFenDevice.Model.GO)
    val pulseHeartRateController = HeartRateController()
    val goHeartRateController = HeartRateController()

    class HeartRateController {
        var isRecording = false
    }

    interface Listener {
        fun onHeartRateMeasured(heartRate: Int)
        fun onConnecting(zallaFenDevice: ZallaFenDevice)
        fun onActivating()
        fun onEnableBluetoothFailed()
        fun onDeviceNotFound()
        fun onReconnecting()
        fun onNoBluetoothPermission()
    }

    /**
     * The order sets priority: PULSE, then GO, then the two ONYX models. The first one with a
     * stored address is used.
     */
    private fun bondedDevice(): ZallaFenDevice? =
        listOf(pulseDevice, goDevice).plus(listOf(ZallaFenDevice.Model.ONYX, ZallaFenDevice.Model.ONYX_SE).map { ZallaFenDevice(it) })
            .firstOrNull { it.isConnected() }

    /** A heart-rate monitor is bonded. */
    fun isConnected(): Boolean = bondedDevice() != null

    /**
     * Same test as isConnected, so any bonded model counts.
     */
    fun hasPairedScreens(): Boolean = isConnected()

    /** Connects to the bonded monitor: it activates with its first reading and then reports every reading. */
    fun startMeasuringHeartRateBondedDevice(listener: Listener) {
        val device = bondedDevice()
        // No bonded device reports not-found, and no Bluetooth adapter reports enable-failed.
        // Either way nothing connects.
        if (device == null || !device.canConnect()) return if (device == null) listener.onDeviceNotFound() else listener.onEnableBluetoothFailed()
        // A bonded model other than HeartRateMonitorStandIn.model is reported as not found.
        if (HeartRateMonitorStandIn.model != device.model.name) return listener.onDeviceNotFound()
        listener.onConnecting(device)
        // Captured by the callback, so onActivating fires once per start, just before the first
        // reading; every start begins unactivated.
        var activated = false
        HeartRateMonitorStandIn.connect { bpm ->
            if (!activated) listener.onActivating().also { activated = true }
            listener.onHeartRateMeasured(bpm)
        }
    }

    /**
     * Disconnects whatever model is connected and clears both recording flags.
     */
    fun stopMeasuringHeartRateBondedDevice() {
        HeartRateMonitorStandIn.disconnect()
        pulseHeartRateController.isRecording = false
        goHeartRateController.isRecording = false
    }
}
