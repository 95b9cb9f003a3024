package velrato.android.features.zallafen.domain.bond

import android.content.Context
import com.qn.device.listener.QNScaleDataListener
import com.qn.device.out.QNBleApi
import com.qn.device.out.QNBleDevice
import com.qn.device.out.QNScaleData
import com.qn.device.out.QNScaleStoreData
import com.qn.device.out.QNUser
import velrato.android.common.VelratoAppBase
import velrato.android.features.zallafen.domain.model.ZallaFenDevice

/** The ZallaFen body-composition scales: a picked scale is connected through the scale SDK, which registers its receivers. */
object ZallaFenScales {
    /**
     * Only these two models count as scales; GO and PULSE do not.
     */
    val models = setOf(ZallaFenDevice.Model.ONYX, ZallaFenDevice.Model.ONYX_SE)

    fun connect(context: Context, model: ZallaFenDevice.Model, device: QNBleDevice) {
        val prefs = VelratoAppBase.prefs()
        // A missing height is sent as 0, and the user id is passed to the SDK as text.
        val user = QNUser().apply { userId = prefs.getUserId().toString(); height = prefs.getInt("profile.height", 0) }
        // A new Listener is made for each connection and tied to the picked model, so its
        // measurements mark that model's row.
        QNBleApi.getInstance(context).connectDevice(device, user, Listener(model))
    }

    /** Each measurement the scale sends is its row's last update. */
    class Listener(val model: ZallaFenDevice.Model) : QNScaleDataListener {
        override fun onStoredData(device: QNBleDevice, storedData: List<QNScaleStoreData>) = measured()

        override fun onScaleData(device: QNBleDevice, data: QNScaleData) = measured()

        override fun onBatteryChange(device: QNBleDevice, battery: Int) {}

        override fun onStateChange(device: QNBleDevice, state: Int) {}

        override fun onRealTimeWeight(device: QNBleDevice, weight: Double) {}

        override fun onScaleEventChange(device: QNBleDevice, event: Int) {}

        /**
         * Wall-clock milliseconds under <prefKey>.last_sync. Stored and live data both count,
         * whatever values they hold.
         */
        private fun measured() = VelratoAppBase.prefs().putLong("${model.prefKey}.last_sync", System.currentTimeMillis())
    }
}
