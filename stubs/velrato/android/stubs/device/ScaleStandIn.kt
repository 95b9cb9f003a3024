// Stands in for the Bluetooth body-composition scale (a ZallaFen Onyx, a QN scale) and the scale SDK's service that broadcasts its measurements.
package velrato.android.stubs.device

import android.content.Context
import android.content.Intent
import com.qingniu.scale.model.BleScaleData
import com.qingniu.scale.model.ScaleMeasuredBean
import com.qn.device.out.QNBleDevice
import java.util.Date

/** The scale in range: what a scan finds, and the measurement it sends when someone steps on it. */
object ScaleStandIn {
    /** The model the scale reports (a ZallaFenDevice.Model name). */
    var model = "ONYX"
    const val address = "5A:11:AF:E0:00:02"
    val name: String
        get() = "ZallaFen $model"

    /** The scan result the scale SDK gives for it (QN model id and internal model). */
    fun device() = QNBleDevice(address, "0F01", "0001")

    /** A finished weighing, broadcast as the SDK's service does. */
    fun measure(context: Context, weight: Double) = context.sendBroadcast(
        Intent("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_DATA").putExtra("com.qingniu.ble.EXTRA_DEVICE_ADDRESS", address)
            .putExtra("com.qingniu.scale.constant.EXTRA_MEASURED_DATA",
                ScaleMeasuredBean(BleScaleData().apply { this.weight = weight; measureTime = Date() }, 0, null)))
}
