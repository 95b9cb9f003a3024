package velrato.android.virtuagym.presentation.screen.zallafen.go.setting.presenter

import android.app.AlertDialog
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import app.ui.dialogs.DialogCancelListener
import velrato.android.features.zallafen.domain.bond.ZallaFenController
import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.stubs.device.HeartRateMonitorStandIn
import velrato.android.virtuagym.pro.wenterprisessl.R

/**
 * Looks for the ZallaFen GO band: Bluetooth is switched on for the search; cancelling the search dialog stops it,
 * switches Bluetooth off again and has the device service end the band's connection (DialogCancelListener's last case).
 */
class ZallaFenGoSettingsPresenter(val model: Model) {
    var scanning = false
        private set

    fun startScanning(activityContext: Context): Dialog {
        // Bluetooth is switched on before the search dialog appears.
        model.bluetoothEnabler.enableBluetooth()
        scanning = true
        return AlertDialog.Builder(activityContext)
            .setMessage(if (HeartRateMonitorStandIn.model == ZallaFenDevice.Model.GO.name) R.string.scanning else R.string.no_device_found)
            .setOnCancelListener(DialogCancelListener(this, 3))
            .show()
    }

    fun stopScanning() {
        // This only clears the flag. Bluetooth is left as it is here.
        scanning = false
    }

    class Model(val controller: ZallaFenController, val bluetoothEnabler: BluetoothEnabler = BluetoothEnabler())

    /** Switches the Bluetooth adapter on and off. */
    class BluetoothEnabler {
        /**
         * Without a Bluetooth adapter, getDefaultAdapter() returns null, so nothing happens and
         * null is returned. No permission is checked here.
         */
        @Suppress("DEPRECATION", "MissingPermission")
        fun enableBluetooth() = BluetoothAdapter.getDefaultAdapter()?.enable()

        @Suppress("DEPRECATION", "MissingPermission")
        fun disableBluetooth() = BluetoothAdapter.getDefaultAdapter()?.disable()
    }
}
