/*
 * Drives the scale layer's broadcast receivers, the SDK entry point, the registration task and the
 * Wi-Fi config parcel under Robolectric, and checks what reaches the listeners. Most tests call
 * onReceive directly with intents built by send, so delivery is synchronous and each callback has
 * landed before the next line runs. Every listener callback is flattened into a string and
 * appended to the shared events list, and stored data is kept in stored, so a single assertEquals
 * checks both the values and the order of the callbacks. One test relies on a receiver writing a
 * register result back into user.
 */
package com.qn.device.out

import android.content.BroadcastReceiver
import android.content.Intent
import android.os.Looper
import android.os.Parcel
import com.kitnew.ble.utils.NewUtils
import com.qingniu.scale.model.BleScaleData
import com.qingniu.scale.model.BleUser
import com.qingniu.scale.model.ScaleMeasuredBean
import com.qingniu.scale.wsp.model.recieve.UserDefinedDeleteResult
import com.qingniu.scale.wsp.model.recieve.UserDeleteResult
import com.qingniu.scale.wsp.model.recieve.UserRegisterResult
import com.qingniu.scale.wsp.model.recieve.UserVisitResult
import com.qn.device.constant.CheckStatus
import com.qn.device.constant.UserGoal
import com.qn.device.constant.UserShape
import com.qn.device.listener.QNScaleDataListener
import com.qn.device.listener.QNUserScaleDataListener
import com.qn.device.listener.QNWspScaleDataListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import velrato.android.stubs.server.ApiServerStandIn
import velrato.android.stubs.server.ApiServerStandIn.Companion.SCALE_REGISTER_PATH
import java.time.Duration
import java.util.Date
import java.util.GregorianCalendar

/**
 * Prefixes for action and extra names: B for the connection-layer keys, S for the scale-data keys,
 * each joined with the bare key name.
 */
private const val B = "com.qingniu.ble."
private const val S = "com.qingniu.scale.constant."

@RunWith(RobolectricTestRunner::class)
class ScaleLayerTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Every receiver filters on this MAC; the second constructor argument comes back as model_id
     * and the third as internal_model in the payloads checked below.
     */
    private val scale = QNBleDevice("AA:BB", "0F01", "0001").apply { categoryFlag = true }
    private val user = QNUser().apply { height = 180 }
    private val events = mutableListOf<String>()
    /**
     * Each onStoredData call replaces this list rather than adding to it, so it holds only the
     * last batch delivered.
     */
    private var stored = listOf<QNScaleStoreData>()

    /**
     * Open so the WSP and user-scale variants inherit the common callbacks; as an inner class,
     * every instance writes into this test's events and stored.
     */
    private open inner class Recorder : QNScaleDataListener {
        override fun onStoredData(device: QNBleDevice, storedData: List<QNScaleStoreData>) { stored = storedData }
        override fun onScaleData(device: QNBleDevice, data: QNScaleData) {
            // Items are rendered as name=value pairs in listener order, so a reordered or renamed
            // item changes the asserted string.
            events += "data:${data.measureType}:" + data.items.joinToString(",") { "${it.name}=${it.value}" }
        }
        override fun onBatteryChange(device: QNBleDevice, battery: Int) { events += "battery:$battery" }
        override fun onStateChange(device: QNBleDevice, state: Int) { events += "state:$state" }
        override fun onRealTimeWeight(device: QNBleDevice, weight: Double) { events += "weight:$weight" }
        override fun onScaleEventChange(device: QNBleDevice, event: Int) { events += "event:$event" }
    }

    /**
     * Also implementing the WSP listener is what lets reset, bow and SN results through;
     * UserScaleRecorder, which lacks it, gets no reset callback.
     */
    private inner class WspRecorder : Recorder(), QNWspScaleDataListener {
        override fun onWspRegisterUserComplete(device: QNBleDevice, user: QNUser) { events += "wspUser:${user.userIndex}" }
        override fun onResetResult(device: QNBleDevice, success: Boolean) { events += "reset:$success" }
        override fun onBowLocation(device: QNBleDevice, success: Boolean) { events += "bow:$success" }
        override fun onBowSn(device: QNBleDevice, sn: String?) { events += "sn:$sn" }
    }

    private inner class UserScaleRecorder : Recorder(), QNUserScaleDataListener {
        override fun onRegisterUserComplete(device: QNBleDevice, user: QNUser) { events += "user:${user.userIndex}" }
    }

    /**
     * Calls onReceive synchronously with the test context and stamps the scale's MAC as the device
     * address unless another one is passed, which is how address filtering is checked.
     */
    private fun BroadcastReceiver.send(action: String, address: String = scale.mac, extras: Intent.() -> Unit = {}) =
        onReceive(context, Intent(action).putExtra(B + "EXTRA_DEVICE_ADDRESS", address).apply(extras))

    /**
     * Sends a raw connection-state code; as the expected lists show, the receivers may report it
     * under a different number.
     */
    private fun BroadcastReceiver.state(state: Int) = send(B + "BROADCAST_CONNECTION_STATE") { putExtra(B + "EXTRA_CONNECTION_STATE", state) }

    @Test
    fun storedMeasurementsReachTheListenerAndAreHandedOnAsJson() {
        // GregorianCalendar months are zero-based, so month 0 appears as 01 in the expected
        // measure_time.
        val time = GregorianCalendar(2024, 0, 2, 8, 30, 5).time
        // Eight-electrode sample. Only trueResistance50 is set here, not resistance50, yet the
        // stored record is expected to report 480 as its resistance50.
        val eight = BleScaleData().apply {
            weight = 72.5; measureTime = time; heartRate = 64; trueResistance50 = 480; resistance500 = 420
            resistanceLH20 = 300.0; resistanceRF20 = 310.0; resistanceT100 = 25.0
        }
        // Plain sample with only resistance50 and resistance500. It is expected to give an
        // incomplete record and a payload with eight_flag 0 and no segment resistances.
        val plain = BleScaleData().apply { weight = 60.0; measureTime = time; resistance50 = 500; resistance500 = 450 }
        val owner = BleUser().apply { userIndex = 3; gender = 1; userId = "u1" }
        // The middle bean carries no data and is expected to be dropped, so three beans give two
        // stored records.
        val beans = arrayListOf(ScaleMeasuredBean(eight, 1, owner), ScaleMeasuredBean(null, 1, owner),
            ScaleMeasuredBean(plain, 2, BleUser().apply { userIndex = 240 }))
        // pendingData is static and outlives a single test, so it is cleared; this makes the
        // destructuring below pick up exactly this test's two payloads.
        NewUtils.pendingData.clear()
        val receiver = DataEventReceiver(scale, user, Recorder())
        // The same beans from CC:DD, which is not the scale's MAC, must leave nothing stored or
        // queued.
        receiver.send(S + "BROADCAST_GET_STORE_DATA", "CC:DD") { putParcelableArrayListExtra(S + "EXTRA_STORE_DATAS", beans) }
        assertTrue(stored.isEmpty() && NewUtils.pendingData.isEmpty())
        receiver.send(S + "BROADCAST_GET_STORE_DATA") { putParcelableArrayListExtra(S + "EXTRA_STORE_DATAS", beans) }

        // 480 comes from the first sample's trueResistance50 and 500 from the second sample's
        // resistance50.
        assertEquals(listOf(480, 500), stored.map { it.resistance50 })
        assertEquals(listOf(true, false), stored.map { it.isComplete })
        // Gender 1 on the owner is expected as the string male.
        assertEquals("male", stored[0].user.gender)
        assertEquals(3, stored[0].user.userIndex)
        val (full, simple) = NewUtils.pendingData
        // Values of the twelve listed keys, joined in key order. AA:BB and 0F01 come from the
        // scale, 64 from heartRate, and 300, 310 and 25 from the left-arm, right-leg and trunk
        // resistances set above.
        assertEquals("72.5 2024-01-02 08:30:05 AA:BB 480 420 64 0F01 1 0 300 310 25",
            listOf("weight", "measure_time", "mac", "resistance_50", "resistance_500", "heart_rate", "model_id",
                "eight_flag", "category", "res20_left_arm", "res20_right_leg", "res100_trunk").joinToString(" ") { full.getString(it) })
        // Counts the segment keys, whose names start with res but not resistance; the full payload
        // is expected to carry ten of them.
        assertEquals(10, full.keys().asSequence().count { it.startsWith("res") && !it.startsWith("resistance") })
        assertEquals(0, simple.getInt("eight_flag"))
        // The simple payload leaves the segment keys out altogether.
        assertFalse(simple.has("res20_trunk"))
    }

    @Test
    fun liveDataReachesTheListenerWithMappedValues() {
        val receiver = DataEventReceiver(scale, user, Recorder())
        // Weight 81 and the user's height 180 give the expected bmi of 81 / 1.8² = 25.0. The
        // bean's type argument 3 appears as measureType 3.
        val measured = ScaleMeasuredBean(BleScaleData().apply { weight = 81.0; heartRate = 70 }, 3, null)
        receiver.send(S + "BROADCAST_GET_REAL_TIME_DATA") { putExtra(S + "EXTRA_MEASURED_DATA", measured) }
        // A battery value of 0 is expected to produce no callback; only battery:80 appears.
        receiver.send(S + "BROADCAST_GET_BATTERY_DATA") { putExtra(S + "EXTRA_BATTERY_DATA", 0) }
        receiver.send(S + "BROADCAST_GET_BATTERY_DATA") { putExtra(S + "EXTRA_BATTERY_DATA", 80) }
        // For these eight raw codes the expected list holds seven state events: 5, 9, 10, 11, 11,
        // 12 and 12. So at least one code gives no callback and others are renumbered.
        listOf(5, 9, 20, 22, 34, 21, 35, 3).forEach { receiver.state(it) }
        receiver.send(S + "BROADCAST_GET_REAL_TIME_WEIGHT") { putExtra(S + "EXTRA_WEIGHT", 70.2) }
        // The same weight from CC:DD must be ignored, leaving a single weight:70.2.
        receiver.send(S + "BROADCAST_GET_REAL_TIME_WEIGHT", "CC:DD") { putExtra(S + "EXTRA_WEIGHT", 70.2) }
        // The height-failure broadcast carries no extras, and the last expected event, state:14,
        // follows it.
        receiver.send("com.qingniu.heightscale.ACTION_MEASURE_HEIGHT_FAIL")
        assertEquals(listOf("data:3:weight=81.0,bmi=25.0,heart_rate=70.0", "battery:80", "state:5", "state:9", "state:10",
            "state:11", "state:11", "state:12", "state:12", "weight:70.2", "state:14"), events)
    }

    @Test
    fun scaleEventsBecomeEventCodesAndCallbacks() {
        val receiver = ScaleEventReceiver(scale, user, WspRecorder())
        listOf(20, 22, 21).forEach { receiver.state(it) }
        val register = S + "BROADCAST_GET_USER_REGISTER_DATA"
        // A successful registration for index 5 emits event:4 and then the WSP user callback, and
        // it writes 5 into the shared user, as asserted after the first run.
        receiver.send(register) { putExtra(S + "EXTRA_USER_REGISTER_DATA", UserRegisterResult(true, 5)) }
        receiver.send(S + "BROADCAST_VA_USER_REGISTER_DATA") { putExtra(S + "EXTRA_USER_REGISTER_DATA", UserRegisterResult(false, 6)) }
        receiver.send(register)
        listOf(1, 0).forEach { r -> receiver.send(S + "BROADCAST_GET_USER_VISIT_DATA") { putExtra(S + "EXTRA_USER_VISIT_DATA", UserVisitResult(r)) } }
        listOf(1, 2).forEach { r -> receiver.send(S + "BROADCAST_GET_USER_DELETE_DATA") { putExtra(S + "EXTRA_USER_DELETE_DATA", UserDeleteResult(r)) } }
        listOf(true, false).forEach { r ->
            receiver.send(S + "BROADCAST_VA_USER_DELETE_DATA") { putExtra(S + "EXTRA_USER_DEFINED_DELETE_DATA", UserDefinedDeleteResult(r)) }
        }
        receiver.send(S + "BROADCAST_ON_SYNC_USER_INFO_COMPLETE") { putExtra(S + "EXTRA_ON_SYNC_USER_RESULT", true) }
        receiver.send(S + "BROADCAST_ON_SYNC_USER_INFO_COMPLETE")
        listOf(true, false).forEach { r ->
            receiver.send(S + "BROADCAST_UPDATE_IDENTIFY_WEIGHT_RESULT") { putExtra(S + "EXTRA_UPDATE_IDENTIFY_WEIGHT", r) }
        }
        listOf(true, false).forEach { r ->
            receiver.send(S + "BROADCAST_SET_USER_SCALE_CONFIG_RESULT") { putExtra(S + "EXTRA_SET_USER_SCALE_CONFIG_RESULT", r) }
        }
        receiver.send(S + "BROADCAST_GET_WSP_RESET_RESULT") { putExtra(S + "EXTRA_GET_WSP_RESET_RESULT", true) }
        receiver.send(S + "BROADCAST_GET_WSP_BOW_LOCATION") { putExtra(S + "EXTRA_WSP_BOW_LOCATION", true) }
        receiver.send(S + "BROADCAST_GET_WSP_BOW_SN") { putExtra(S + "EXTRA_GET_WSP_BOW_SN", "SN1") }
        // After wspUser:5 come thirteen event codes for fourteen broadcasts, so one broadcast
        // emits none. Codes 8 and 9 appear twice, in step with the two pairs of delete results.
        // Reset, bow and SN arrive as direct callbacks, not as event codes.
        assertEquals("event:1 event:2 event:3 event:4 wspUser:5 event:5 event:6 event:7 event:8 event:9 event:8 event:9 " +
            "event:10 event:11 event:12 event:13 event:14 event:15 reset:true bow:true sn:SN1", events.joinToString(" "))
        assertEquals(5, user.userIndex)

        // events is shared across the whole test, so it is emptied before the second receiver is
        // checked.
        events.clear()
        val userScale = ScaleEventReceiver(scale, user, UserScaleRecorder())
        userScale.send(register) { putExtra(S + "EXTRA_USER_REGISTER_DATA", UserRegisterResult(true, 7)) }
        userScale.send(S + "BROADCAST_GET_WSP_RESET_RESULT") { putExtra(S + "EXTRA_GET_WSP_RESET_RESULT", true) }
        // Registration reaches onRegisterUserComplete with index 7. The reset result yields
        // nothing because UserScaleRecorder is not a WSP listener.
        assertEquals(listOf("event:4", "user:7"), events)
    }

    @Test
    fun connectingAScaleRegistersItWithTheVendorAndListensToIt() {
        // Local HTTP server that records posted bodies per path. It is started before the SDK so
        // the registration request has somewhere to land.
        val server = ApiServerStandIn().start()
        try {
            // initSdk supplies the app id that appears as appid in the registration body.
            val api = QNBleApi.getInstance(context).apply { initSdk("app-1") }
            api.connectDevice(scale, user, Recorder())
            val registered = server.collection(SCALE_REGISTER_PATH)
            // The registration record arrives asynchronously, so this polls up to 50 times at 100
            // ms, about five seconds, before reading the single record.
            repeat(50) { if (registered.isEmpty()) Thread.sleep(100) }
            assertEquals("app-1 AA:BB 0001", listOf("appid", "mac", "internal_model").joinToString(" ") { registered.values.single().getString(it) })

            // These intents go through sendBroadcast rather than direct onReceive calls, so the
            // receiver registered by connectDevice only sees them once the main looper is idled.
            val looper = shadowOf(Looper.getMainLooper())
            val state = { s: Int ->
                context.sendBroadcast(Intent(B + "BROADCAST_CONNECTION_STATE").putExtra(B + "EXTRA_DEVICE_ADDRESS", scale.mac)
                    .putExtra(B + "EXTRA_CONNECTION_STATE", s))
                looper.idle()
            }
            state(1)
            // State 1 must leave a delayed task scheduled on the main looper.
            assertTrue(looper.nextScheduledTaskTime > Duration.ZERO)
            state(5)
            // After disconnectDevice, the state-6 broadcast yields no callback and the API's
            // receiver tracks no devices, so state:5 stays the only event.
            api.disconnectDevice(scale)
            state(6)
            assertEquals(listOf("state:5"), events)
            assertTrue(api.bleEventReceiver.devices.isEmpty())
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun registrationAnswersWithTheVendorsOutcome() {
        val server = ApiServerStandIn().start()
        assertNull(RegisterAsyncTask().doInBackground(null, arrayOf("app-1", "", "0001")))
        // With the server up, the task returns CheckStatus.OK and the server records the
        // registration.
        assertEquals(CheckStatus.OK, RegisterAsyncTask().doInBackground(null, arrayOf("app-1", "AA:BB", "0001")))
        assertEquals(1, server.collection(SCALE_REGISTER_PATH).size)
        // Once the server is down, the same request returns ERROR_REGISTER_DEVICE instead of
        // throwing.
        server.shutdown()
        assertEquals(CheckStatus.ERROR_REGISTER_DEVICE, RegisterAsyncTask().doInBackground(null, arrayOf("app-1", "AA:BB", "0001")))
    }

    @Test
    fun wifiScaleConfigSurvivesAParcel() {
        val config = QNWspConfig().apply {
            wifiConfig = QNWiFiConfig("home", "secret")
            deleteUsers = mutableListOf(2, 3)
            curUser = QNUser().apply { setUserInfo("u1", 170, "female", Date(5), 1, UserShape.SHAPE_SLIM, UserGoal.GOAL_LOSE_FAT, 0.5, 2, 9, null) }
            bleOtaConfig = QNBleOTAConfig("https://fw", 3)
            isRegist = true; dataUrl = "https://data"; longitude = "4.9"; isReadSN = true; isCloseHeartRate = true
        }
        // The same Parcel is written and then read. setDataPosition(0) rewinds it; without that,
        // createFromParcel would start reading at the end.
        val parcel = Parcel.obtain()
        config.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val copy = QNWspConfig.CREATOR.createFromParcel(parcel)
        // Strips the @-suffixed identity hashes from toString, because the copy's nested objects
        // are new instances and would otherwise never compare equal.
        assertEquals(config.toString().replace(Regex("@\\w+"), ""), copy.toString().replace(Regex("@\\w+"), ""))
        assertEquals("home secret u1 170 SHAPE_SLIM GOAL_LOSE_FAT 2 9 https://fw 3", with(copy) {
            "${wifiConfig.ssid} ${wifiConfig.pwd} ${curUser.userId} ${curUser.height} ${curUser.shape} ${curUser.goal} " +
                "${curUser.userIndex} ${curUser.userSecret} ${bleOtaConfig.firmwareUrl} ${bleOtaConfig.version}"
        })
        // The birthday must keep its exact millisecond value, 5, through the parcel.
        assertEquals(Date(5), copy.curUser.birthday)
    }
}
