package velrato.android.common.presentation.widget.dialog.bluetooth

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import velrato.android.virtuagym.pro.wenterprisessl.R

/** Tells that Bluetooth is off and offers to turn it on (the system's enable request). */
class RequestBluetoothEnabledDialog(private val activity: Activity) {
    fun show() {
        // Each call builds a new dialog. Yes opens the system request to enable Bluetooth, and No
        // only closes.
        AlertDialog.Builder(activity)
            .setMessage(R.string.bluetooth_enable_request)
            .setPositiveButton(R.string.yes) { _, _ -> activity.startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)) }
            .setNegativeButton(R.string.no, null)
            .show()
    }
}
