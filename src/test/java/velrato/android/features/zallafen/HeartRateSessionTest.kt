/*
 * Runs ZallaFenHeartRateSessionService under Robolectric against HeartRateMonitorStandIn and
 * ApiServerStandIn. The companion helpers only queue start intents, and deliver() passes them to
 * the service, so each call to a helper must be followed by deliver(). Session progress is shared
 * through the static sessionState flow, which setUp resets and the tests poll with waitFor(),
 * idling the main looper as they go. The tests cover recording readings, club sharing over the
 * heart-rate socket including a token refresh, a second start while the first is still connecting,
 * the socket's start time, and how HeartRateSessionStateHelper maps each state to calls on its
 * view.
 */
package velrato.android.features.zallafen

import android.app.NotificationManager
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.lifecycleScope
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.devices.ExternalConnection
import velrato.android.features.heartrate.domain.model.HeartRate
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.features.heartrate.domain.model.HeartRateSessionState.BluetoothSessionState
import velrato.android.features.heartrate.domain.model.HeartRateSessionState.WebsocketConnectionState
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.zallafen.domain.api.heartrate.HeartRateServiceConfig
import velrato.android.features.zallafen.domain.bond.ZallaFenBondInteractor
import velrato.android.features.zallafen.domain.heartrate.ZallaFenHeartRateSessionService
import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.features.zallafen.presentation.heartratebox.HeartRateSessionStateHelper
import velrato.android.stubs.device.HeartRateMonitorStandIn
import velrato.android.stubs.server.ApiServerStandIn
import java.time.Duration
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class HeartRateSessionTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use reads the companion's current flow and not a copy taken when the test
     * was built.
     */
    private val state get() = ZallaFenHeartRateSessionService.sessionState
    private lateinit var service: ZallaFenHeartRateSessionService

    @Before
    fun setUp() {
        // Screens of earlier tests in this JVM stay subscribed to the shared session state and may start the club sharing
        // button's endless pulse; with frames due at once, idle() below would run that animation forever.
        ShadowChoreographer.setPaused(true)
        // The session state lives in the companion and outlives each test, so it is reset before
        // every one.
        state.value = HeartRateSessionState()
        HeartRateMonitorStandIn.model = "PULSE"
        HeartRateMonitorStandIn.clear()
        // Bonds the PULSE monitor under the name and address HeartRateMonitorStandIn reports, so
        // the service has a device to connect to.
        ZallaFenBondInteractor(app).bond(ZallaFenDevice.Model.PULSE, HeartRateMonitorStandIn.name, HeartRateMonitorStandIn.address)
        // Only create() runs. Commands arrive later through deliver().
        service = Robolectric.buildService(ZallaFenHeartRateSessionService::class.java).create().get()
    }

    @After
    fun tearDown() = HeartRateMonitorStandIn.disconnect()

    /** Hands the commands the companion helpers sent to the service. */
    private fun deliver() {
        // Each started-service intent is taken in order and handed to onStartCommand with flags 0
        // and start id 1, until none are left.
        while (true) service.onStartCommand(shadowOf(app).nextStartedService ?: return, 0, 1)
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        // Polls for up to 10 s, idling the main looper and sleeping 20 ms between checks, and
        // fails with the given description when time runs out.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("waited for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun startSession() {
        ZallaFenHeartRateSessionService.startTracking(app)
        deliver()
        waitFor("the monitor's connection") { HeartRateMonitorStandIn.isConnected }
        Thread.sleep(100)
        // ACTIVE_PENDING_RECORD means the monitor is connected and readings flow, but nothing is
        // being recorded yet.
        waitFor("activation") { state.value.bluetoothSessionState == BluetoothSessionState.ACTIVE_PENDING_RECORD }
    }

    /**
     * Advances the main looper clock by one monitor interval, so the monitor delivers its next
     * reading.
     */
    private fun nextReading() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(HeartRateMonitorStandIn.intervalMillis))

    @Test
    fun sessionRecordsTheMonitorsReadingsOnceRecordingIsActivatedUntilStopped() {
        // 110 is the first reading, taken before recording starts. The three readings after
        // activation are 130, 0 and 150.
        HeartRateMonitorStandIn.give(110, 130, 0, 150)
        startSession()
        // Readings that arrive before activation update the live value but are not recorded.
        assertEquals(110, state.value.hrValue)
        assertTrue(state.value.recordedHeartRate.isEmpty())
        assertTrue(state.value.device is ZallaFenDevice)

        ZallaFenHeartRateSessionService.activateRecording(app)
        deliver()
        assertEquals(BluetoothSessionState.ACTIVE_RECORDING, state.value.bluetoothSessionState)
        repeat(3) { nextReading() }
        // A zero reading is not recorded.
        assertEquals(listOf(130, 150), state.value.recordedHeartRate.map { it.value })
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(192674)
        // The service's notification, under its fixed id, shows the latest reading.
        assertEquals("150 bpm", shadowOf(notification).contentText)

        ZallaFenHeartRateSessionService.stopTracking(app)
        deliver()
        // Stopping resets the shared state to its defaults, disconnects the monitor and stops the
        // service itself.
        waitFor("the reset") { state.value == HeartRateSessionState() }
        assertFalse(HeartRateMonitorStandIn.isConnected)
        waitFor("the service to stop") { shadowOf(service).isStoppedBySelf }
    }

    @Test
    fun clubShareSendsTheReadingsToTheClubSocketWithATokenRenewedAfterA401() {
        val server = ApiServerStandIn().start()
        val prefs = VelratoAppBase.prefs()
        prefs.putString("profile.username", "anna")
        prefs.putString("profile.password", "secret")
        prefs.sharedPreferences.edit().putFloat("profile.weight", 64.5f).apply()
        // A token that has not expired but that the server no longer takes.
        val stale = "e30." + Base64.getUrlEncoder().withoutPadding().encodeToString("{\"exp\":${System.currentTimeMillis() / 1000 + 600}}".toByteArray()) + "."
        prefs.putString("profile.heart_rate_access_token", stale)
        val sent = server.heartRateSocketMessages
        fun sentAction(action: String) = sent.filter { it.getString("action") == action }
        try {
            ZallaFenHeartRateSessionService.startClubShare(app, 450L)
            deliver()
            waitFor("the opened connection") { sentAction("open_connection").isNotEmpty() }
            assertEquals(WebsocketConnectionState.ACTIVE, state.value.websocketSessionState)
            val token = prefs.getString("profile.heart_rate_access_token")
            // After the server rejects the stale token with a 401, a new token is fetched with the
            // stored username and password and saved, and the server sees only that new one.
            assertNotEquals(stale, token)
            assertEquals(setOf(token), server.heartRateTokens)
            // The calories go with the session; the weight stays the user's.
            val open = sentAction("open_connection").single()
            // The weight is stored as 64.5, and getInt reads 64 from it. The calories are the 450
            // passed to startClubShare.
            assertEquals(64, open.getInt("weight"))
            assertEquals(450, open.getInt("calories"))

            HeartRateMonitorStandIn.give(120, 171)
            // With a maximum heart rate of 190, 120 gives 63 % and 171 gives 90 %, both rounded
            // down, as the next assertion expects.
            prefs.put(velrato.android.common.domain.UserDetails.MAX_HEART_RATE, 190)
            startSession()
            nextReading()
            // One reading is sent when tracking starts and one more after nextReading(), so two
            // send_heart_rate messages are expected.
            waitFor("the readings") { sentAction("send_heart_rate").size == 2 }
            assertEquals(listOf(120 to 63, 171 to 90), sentAction("send_heart_rate").map { it.getInt("heart_rate") to it.getInt("max_heart_rate_percentage") })

            ZallaFenHeartRateSessionService.finishClubShare(app)
            deliver()
            waitFor("the status") { sentAction("send_status").isNotEmpty() }
            assertEquals("training_finished", sentAction("send_status").single().getString("status"))
            waitFor("the closed socket") { state.value.websocketSessionState == WebsocketConnectionState.DISCONNECTED }
        } finally {
            ZallaFenHeartRateSessionService.stopTracking(app)
            deliver()
            server.shutdown()
        }
    }

    @Test
    fun aSecondStartWhileTheFirstIsConnectingKeepsItsSessionPastTheFirstsTimeout() {
        ZallaFenHeartRateSessionService.startTracking(app)
        deliver()
        // The first start is left in CONNECTING before a second start is requested.
        waitFor("the first connection") { state.value.bluetoothSessionState == BluetoothSessionState.CONNECTING }
        HeartRateMonitorStandIn.give(110, 120)
        startSession()
        // Waits 16 s in real time, past the first start's timeout, then runs whatever it posted.
        // The second session must still be active.
        Thread.sleep(16_000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(BluetoothSessionState.ACTIVE_PENDING_RECORD, state.value.bluetoothSessionState)
        assertTrue(HeartRateMonitorStandIn.isConnected)
    }

    @Test
    fun clubShareOnASocketAddressWithAQueryTellsWhenTheRecordingBegan() {
        val server = ApiServerStandIn().start()
        // A query is added to the socket address, and the start time must still reach the server.
        HeartRateServiceConfig.socketUrl += "?v=2"
        VelratoAppBase.prefs().putString("profile.username", "anna")
        VelratoAppBase.prefs().putString("profile.password", "secret")
        // The session is already recording, and its first sample is at 1_000_000 ms.
        state.value = HeartRateSessionState(BluetoothSessionState.ACTIVE_RECORDING,
            recordedHeartRate = listOf(HeartRate(120, Timestamp.fromMillis(1_000_000)), HeartRate(130, Timestamp.fromMillis(1_005_000))))
        try {
            ZallaFenHeartRateSessionService.startClubShare(app)
            deliver()
            waitFor("the opened connection") { server.heartRateSocketMessages.isNotEmpty() }
            // started_at is sent in seconds: 1_000_000 ms becomes 1000.
            assertEquals(1000, server.heartRateSocketMessages.first().getInt("started_at"))
            ZallaFenHeartRateSessionService.stopClubShare(app)
            deliver()
            waitFor("the closed socket") { state.value.websocketSessionState == WebsocketConnectionState.DISCONNECTED }
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun stateHelperShowsEachSessionStateOnTheBox() {
        val calls = mutableListOf<String>()
        // A dynamic proxy records each call to the helper's view as its method name plus its
        // arguments in parentheses, for example "showActivating(88)".
        val view = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(HeartRateSessionStateHelper.View::class.java)) { _, method, args ->
            calls += method.name + (args?.joinToString(",", "(", ")") ?: "")
            null
        } as HeartRateSessionStateHelper.View
        val owner = object : LifecycleOwner {
            // The lifecycle is moved straight to RESUMED; the helper's collection runs on this
            // owner's lifecycleScope.
            val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
            override fun getLifecycle() = registry
        }
        // The helper gets an activity that is built but not started.
        val helper = HeartRateSessionStateHelper().apply { activity = Robolectric.buildActivity(android.app.Activity::class.java).get() }
        helper.subscribeToHeartRateSessionChanges(view, owner.lifecycleScope)
        val recorded = listOf(HeartRate(99, Timestamp.now()))
        // Publishes a state, idles the looper so the helper reacts, and returns only the calls
        // that state caused.
        fun show(s: HeartRateSessionState): List<String> {
            calls.clear()
            state.value = s
            shadowOf(Looper.getMainLooper()).idle()
            return calls.toList()
        }
        assertEquals(listOf("showInitial", "clearDeviceInfo"), show(HeartRateSessionState(hrValue = 1)))
        // While activating without any recorded samples, the box shows 0, not the live value.
        assertEquals(listOf("showActivating(0)"), show(HeartRateSessionState(BluetoothSessionState.ACTIVATING, hrValue = 5)))
        // Once samples are recorded, the box shows session progress with the live value, even
        // while activating.
        assertEquals(listOf("showSessionProgress(99)"), show(HeartRateSessionState(BluetoothSessionState.ACTIVATING, hrValue = 99, recordedHeartRate = recorded)))
        assertEquals(listOf("showActivating(88)"), show(HeartRateSessionState(BluetoothSessionState.ACTIVE_PENDING_RECORD, hrValue = 88)))
        assertEquals(listOf("showSessionProgress(101)"), show(HeartRateSessionState(BluetoothSessionState.ACTIVE_RECORDING, hrValue = 101)))
        // The battery level of a ZallaFen monitor; 0 for another device or none.
        assertEquals(listOf("showConnectingProgress(80)"), show(HeartRateSessionState(BluetoothSessionState.CONNECTING, device = ZallaFenDevice(ZallaFenDevice.Model.PULSE))))
        // Only a ZallaFenDevice reports a battery level. Any other connection shows 0.
        assertEquals(listOf("showConnectingProgress(0)"), show(HeartRateSessionState(BluetoothSessionState.CONNECTING, device = object : ExternalConnection {})))
        assertEquals(listOf("showSessionProgress(7)"), show(HeartRateSessionState(BluetoothSessionState.CONNECTING, hrValue = 7, recordedHeartRate = recorded)))
        assertEquals(listOf("showBluetoothPermissionMissing"), show(HeartRateSessionState(BluetoothSessionState.NO_BLUETOOTH_PERMISSION)))
        assertEquals(listOf("showReconnecting"), show(HeartRateSessionState(BluetoothSessionState.RECONNECTING)))
        // Failures stop the tracking and show the initial box under the message.
        assertEquals(listOf("showInitial", "showBluetoothEnableFailed"), show(HeartRateSessionState(BluetoothSessionState.ENABLING_BLUETOOTH_FAILED)))
        // The helper starts the service with the stop action as well, which the next assertion
        // reads back.
        assertEquals("action_command_stop", shadowOf(app).nextStartedService.action)
        assertEquals(listOf("showInitial", "showDeviceNotFound"), show(HeartRateSessionState(BluetoothSessionState.DEVICE_NOT_FOUND)))
        assertEquals("action_command_stop", shadowOf(app).nextStartedService.action)

        // Cancels the session subscription so that only the websocket subscription's calls are
        // recorded from here on.
        helper.cancel()
        helper.subscribeToWebSocketSessionChanges(view, owner.lifecycleScope)
        // The default state causes no websocket call.
        assertEquals(listOf<String>(), show(HeartRateSessionState()))
        assertEquals(listOf("showWebsocketState(ACTIVE)"), show(HeartRateSessionState(websocketSessionState = WebsocketConnectionState.ACTIVE)))
        // A change to hrValue alone, with the websocket state still ACTIVE, causes no new call.
        assertEquals(listOf<String>(), show(HeartRateSessionState(hrValue = 3, websocketSessionState = WebsocketConnectionState.ACTIVE)))
    }
}
