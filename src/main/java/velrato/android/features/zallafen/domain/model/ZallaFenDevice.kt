package velrato.android.features.zallafen.domain.model

import android.bluetooth.BluetoothAdapter
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.devices.ExternalConnection
import velrato.android.stubs.device.HeartRateMonitorStandIn
import velrato.android.virtuagym.pro.wenterprisessl.R
import java.io.Serializable

/** A heart-rate monitor of the ZallaFen range; it is bonded while its address is stored under its preference key. */
class ZallaFenDevice(val model: Model) : ExternalConnection {
    /**
     * prefKey prefixes the .name, .mac_address and .last_sync keys, so changing it loses stored
     * bonds. Constant names are matched against HeartRateMonitorStandIn.model and sent in service
     * intents.
     */
    enum class Model(val prefKey: String, val nameResId: Int) : Serializable {
        ONYX("device.neo_health_onyx", R.string.zallafen_onyx),
        ONYX_SE("device.neo_health_onyx_se", R.string.zallafen_onyx_se),
        GO("device.neo_health_go", R.string.zallafen_go),
        PULSE("device.neo_health_pulse", R.string.zallafen_pulse)
    }

    val type: Model
        get() = model

    fun getNameResId(): Int = model.nameResId

    /** The battery level (%) the monitor reports, when this is the monitor in reach. */
    fun batteryLevel(): Int? = HeartRateMonitorStandIn.batteryLevel.takeIf { HeartRateMonitorStandIn.model == model.name }

    fun iconResId(): Int = R.drawable.ic_heartrate

    /** Connecting needs a Bluetooth adapter. */
    fun canConnect(): Boolean = BluetoothAdapter.getDefaultAdapter() != null

    /**
     * Bonded means only that an address is stored; being in range is not checked.
     */
    fun isConnected(): Boolean = VelratoAppBase.prefs().getString("${model.prefKey}.mac_address") != null
}
