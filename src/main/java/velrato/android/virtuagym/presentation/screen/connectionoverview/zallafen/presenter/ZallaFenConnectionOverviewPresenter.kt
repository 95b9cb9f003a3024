package velrato.android.virtuagym.presentation.screen.connectionoverview.zallafen.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import velrato.android.features.zallafen.domain.bond.ZallaFenBondInteractor
import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.features.zallafen.presentation.navigation.NavigatorZallaFen
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.HeartRateMeasureActivity
import velrato.android.virtuagym.presentation.widget.dialog.bleScanner.BLEDeviceScannerDialog
import velrato.android.virtuagym.presentation.widget.dialog.bleScanner.OnyxSeDeviceScannerDialog
import velrato.android.virtuagym.pro.wenterprisessl.R
import zallafen.ZallaFenDismissListener
import javax.inject.Inject

/** The ZallaFen part of the devices screen (monitors and scales): connecting one opens a scanner that bonds the one found. */
class ZallaFenConnectionOverviewPresenter @Inject constructor(
    val model: Model,
    val navigatorZallaFen: NavigatorZallaFen,
    val permissionRequester: PermissionRequester
) {
    /**
     * Must be the screen's Activity, because `connect` casts it to build the scanner dialogs.
     */
    lateinit var view: View

    /** A connected monitor opens its screen, another one is connected. */
    fun selectDevice(device: ZallaFenDevice) {
        // The details screen is opened by the device's type, not by its model.
        if (device.isConnected()) navigatorZallaFen.openDeviceDetails(device.type) else connect(device)
    }

    /** Called once the Bluetooth permissions are granted. */
    fun connect(device: ZallaFenDevice) {
        // Throws ClassCastException unless the view is an Activity.
        val activity = view as Activity
        // ONYX_SE has its own scanner. Every other model uses the generic BLE scanner, which is
        // given the model to look for.
        if (device.model == ZallaFenDevice.Model.ONYX_SE) {
            // Both scanners get the bond interactor, which bonds the device they find.
            view.showOnyxSeScanner(OnyxSeDeviceScannerDialog(activity, model.zallaFenBondInteractor).apply {
                setOnDismissListener(ZallaFenDismissListener(this@ZallaFenConnectionOverviewPresenter, 1))
            })
        } else {
            view.showBleScanner(BLEDeviceScannerDialog(activity, device.model, model.zallaFenBondInteractor).apply {
                setOnDismissListener(ZallaFenDismissListener(this@ZallaFenConnectionOverviewPresenter, 0))
            })
        }
    }

    /**
     * Shown when the Bluetooth permissions are refused, instead of opening a scanner.
     */
    fun onPermissionDenied() = view.showMessageDialog(R.string.unable_to_connect, R.string.error_need_bluetooth_permission)

    class Model @Inject constructor(val zallaFenBondInteractor: ZallaFenBondInteractor)

    interface View {
        fun showBleScanner(dialog: BLEDeviceScannerDialog)
        fun showOnyxSeScanner(dialog: OnyxSeDeviceScannerDialog)
        fun showMessageDialog(titleResId: Int, messageResId: Int)
        fun refreshDevices()

        /** A scanner closed: the list shows whether a monitor got bonded. */
        fun onDialogDismissed() = refreshDevices()
    }
}

/** Runs an action once the app holds the permissions it needs. */
class PermissionRequester @Inject constructor(val context: Context) {
    /**
     * Checks only the permissions already held and calls back at once, on the caller's thread. The
     * result is true only if every permission is granted, and an empty array gives true.
     */
    fun request(permissions: Array<String>, callback: (Boolean) -> Unit) =
        callback(permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED })
}
