package velrato.android.features.zallafen.domain.bond

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import velrato.android.common.VelratoAppBase
import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.features.zallafen.domain.model.jstyle.device.go.ZallaFenGoServiceBus
import velrato.android.stubs.device.HeartRateMonitorStandIn
import javax.inject.Inject

/** The bonding of the ZallaFen monitors: a bonded monitor's name and address are kept in the preferences. */
class ZallaFenBondInteractor @Inject constructor(val context: Context) {
    /**
     * Each controller is made on first use and kept as long as this interactor lives.
     */
    val zallaFenOnyxController by lazy { ZallaFenController(context, ZallaFenDevice.Model.ONYX) }
    val zallaFenOnyxSeController by lazy { ZallaFenController(context, ZallaFenDevice.Model.ONYX_SE) }
    val zallaFenGoController by lazy { ZallaFenController(context, ZallaFenDevice.Model.GO) }
    val zallaFenPulseController by lazy { ZallaFenController(context, ZallaFenDevice.Model.PULSE) }

    /**
     * Overwrites any earlier bond of the same model. ONYX, for example, stores
     * device.neo_health_onyx.name and device.neo_health_onyx.mac_address, and
     * ZallaFenDevice.isConnected tests the address.
     */
    fun bond(model: ZallaFenDevice.Model, name: String, address: String) {
        VelratoAppBase.prefs().putString("${model.prefKey}.name", name)
        VelratoAppBase.prefs().putString("${model.prefKey}.mac_address", address)
    }
}

/** Talks to one bonded monitor through [ZallaFenDeviceService]. */
class ZallaFenController(val context: Context, val model: ZallaFenDevice.Model) {
    /** Starting it ends the monitor's connection (sending what it still has queued). */
    fun createServiceIntent(): Intent = Intent(context, ZallaFenDeviceService::class.java).putExtra("model", model.name)
}

/** Ends the connection to the monitor and tells the bus that its packet queue is empty. */
class ZallaFenDeviceService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Only a model equal to HeartRateMonitorStandIn.model is disconnected, but every start sends
     * the queue-empty event.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.getStringExtra("model") == HeartRateMonitorStandIn.model) HeartRateMonitorStandIn.disconnect()
        ZallaFenGoServiceBus.sZallaFenGoPacketQueueEmptyObservable.onNext(Unit)
        // stopSelf(startId) stops only if no later start has arrived; START_NOT_STICKY keeps the
        // system from restarting the service after a kill.
        stopSelf(startId)
        return START_NOT_STICKY
    }
}
