// Stands in for the Bluetooth heart-rate monitor (chest strap): sends the bpm readings a test or the start command gives it.
package velrato.android.stubs.device

import android.os.Handler
import android.os.Looper

/**
 * A connected monitor sends the readings it was given, one every [intervalMillis] on the main thread, the first at once.
 * The start command gives readings as the extra "monitor_bpm=72,95,130" (-Dstart.extras); a test calls [give].
 */
object HeartRateMonitorStandIn {
    /** The model the monitor reports (a ZallaFenDevice.Model name). */
    var model = "PULSE"
    /** The Bluetooth address and name the monitor advertises. */
    const val address = "5A:11:AF:E0:00:01"
    val name: String
        get() = "ZallaFen $model"
    var intervalMillis = 1000L
    /** The battery level (%) the monitor reports. */
    var batteryLevel: Int? = 80
    private val readings = ArrayDeque<Int>()
    private var listener: ((Int) -> Unit)? = null
    private var handler: Handler? = null
    private val sendNext = object : Runnable {
        override fun run() {
            val bpm = readings.removeFirstOrNull() ?: return
            listener?.invoke(bpm)
            if (readings.isNotEmpty()) handler?.postDelayed(this, intervalMillis)
        }
    }

    val isConnected: Boolean
        get() = listener != null

    /** Queues readings; a connected monitor starts sending them. */
    fun give(vararg bpm: Int) {
        val idle = readings.isEmpty()
        readings.addAll(bpm.toList())
        if (idle && isConnected) handler?.post(sendNext)
    }

    fun connect(onHeartRate: (Int) -> Unit) {
        disconnect()
        listener = onHeartRate
        handler = Handler(Looper.getMainLooper())
        if (readings.isEmpty()) System.getProperty("start.extras").orEmpty().split(';')
            .firstOrNull { it.startsWith("monitor_bpm=") }?.substringAfter('=')?.split(',')
            ?.mapNotNull { it.trim().toIntOrNull() }?.let { readings.addAll(it) }
        handler?.post(sendNext)
    }

    /** Stops sending; readings not sent yet are kept for the next connection. */
    fun disconnect() {
        handler?.removeCallbacks(sendNext)
        handler = null
        listener = null
    }

    /** Forgets the readings not sent yet. */
    fun clear() = readings.clear()
}
