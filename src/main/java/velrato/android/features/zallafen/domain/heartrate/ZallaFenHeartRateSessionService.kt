/*
 * Runs a heart rate session as an Android service. It connects to a bonded Bluetooth heart rate
 * device and can also stream readings over a Scarlet websocket for a club share. Callers send
 * intents through the companion helpers, and onStartCommand dispatches them by action. A start
 * launches startSession, which goes foreground and waits up to 15 seconds for the device to report
 * activating. The listener then updates the shared sessionState flow and the notification,
 * forwards each reading to the socket when one exists, and records readings once recording is
 * active. A club share builds a token-intercepted OkHttp client, a fresh lifecycle, the Scarlet
 * connection and an observer job, and the observer sends the open-connection message each time the
 * socket opens. stopSession resets the state and stops the service.
 */
package velrato.android.features.zallafen.domain.heartrate

import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import com.tinder.scarlet.Lifecycle
import com.tinder.scarlet.Scarlet
import com.tinder.scarlet.ShutdownReason
import com.tinder.scarlet.WebSocket
import com.tinder.scarlet.lifecycle.LifecycleRegistry
import com.tinder.scarlet.messageadapter.moshi.MoshiMessageAdapter
import com.tinder.scarlet.websocket.okhttp.newWebSocketFactory
import com.tinder.streamadapter.coroutines.CoroutinesStreamAdapterFactory

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.UserCredentialsProvider
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.heartrate.domain.model.HeartRate
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.features.heartrate.domain.notification.HeartRateSessionNotificationManager
import velrato.android.features.zallafen.domain.api.heartrate.HeartRateServiceConfig
import velrato.android.features.zallafen.domain.api.heartrate.auth.HeartRateTokenRefreshInteractor
import velrato.android.features.zallafen.domain.api.heartrate.auth.interceptor.HeartRateAccessTokenInterceptor
import velrato.android.features.zallafen.domain.api.heartrate.client.HeartRateServiceApiClient
import velrato.android.features.zallafen.domain.api.heartrate.jsonmodel.HeartRateMesssage
import velrato.android.features.zallafen.domain.api.heartrate.jsonmodel.HeartRateStatus
import velrato.android.features.zallafen.domain.api.heartrate.jsonmodel.OpenConnectionMessage
import velrato.android.features.zallafen.domain.api.heartrate.jsonmodel.StatusMessage
import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.features.zallafen.injection.component.ZallaFenApplicationComponent
import velrato.android.logging.Logger
import velrato.android.networking.factory.OkHttpClientFactory
import velrato.android.virtuagym.pro.wenterprisessl.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

import okhttp3.OkHttpClient

import retrofit2.Retrofit

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.math.floor

/**
 * connect to heart rate monitor
 * connect to network
 * send values to connection
 */
@SuppressLint("MissingPermission")
class ZallaFenHeartRateSessionService : Service() {

    /**
     * manage bluetooth state
     */

    @Inject
    lateinit var zallaFenHeartRateInteractor: ZallaFenHeartRateInteractor

    /**
     * Its builder supplies the foreground notification, and updateNotification is called with the
     * current state at session start and after every measured reading.
     */
    @Inject
    lateinit var heartRateNotificationManager: HeartRateSessionNotificationManager

    /**
     * Supplies the user id, club id, max heart rate, age, weight, avatar and display name that go
     * into socket messages.
     */
    @Inject
    lateinit var userDetails: UserDetails

    /**
     * networking
     */
    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * Its credentials are read each time a club share is started and handed to the token refresh
     * interactor.
     */
    @Inject
    lateinit var userCredentialsProvider: UserCredentialsProvider

    /**
     * Coroutine running the current startSession. A new start cancels it, and so does stopSession.
     */
    private var sessionJob: Job? = null
    /**
     * Set to true only at the very end of stopSession's coroutine, and nothing in this class sets
     * it back to false. After that, any further reading calls stopSession again instead of being
     * handled.
     */
    private var stopped = false
    /**
     * Rebuilt on every club share start, together with the lifecycle, connection and observer job
     * below.
     */
    private lateinit var scarletInstance: Scarlet
    /**
     * Checked with isInitialized before every use outside the club share path, so readings and
     * status messages are dropped until a club share has started.
     */
    private lateinit var heartRateSocketConnection: HeartRateServiceApiClient
    /**
     * Cancelled on destroy and before a club share replaces it.
     */
    private lateinit var webSocketObserverJob: Job
    /**
     * Driving this to Stopped closes the socket. Driving it to Started opens it.
     */
    private lateinit var webSocketLifeCycle: LifecycleRegistry
    /**
     * Read once from shared preferences, defaulting to false. When true, it adds the "test/"
     * suffix to both URLs and selects the test client id.
     */
    private val useTest: Boolean by lazy {
        VelratoAppBase.prefs().sharedPreferences.getBoolean("dev.usetest", false)
    }

    /**
     * Used only to read the OAuth client id string.
     */
    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    /**
     * The state flow and calories live here, so callers can read them before the service exists
     * and they outlive any one service instance.
     */
    companion object {

        /**
         * Action strings routed by onStartCommand. Any other action, or a missing one, is ignored.
         */
        private const val ACTION_COMMAND_START = "action_command_start"
        private const val ACTION_COMMAND_STOP = "action_command_stop"
        private const val ACTION_COMMAND_ACTIVATE_RECORDING = "action_command_activate_recording"
        private const val ACTION_COMMAND_START_CLUB_SHARE = "action_command_start_club_share"
        private const val ACTION_COMMAND_STOP_CLUB_SHARE = "action_command_stop_club_share"
        private const val ACTION_COMMAND_FINISHED_CLUB_SHARE = "action_command_finished_club_share"

        /**
         * Id of the foreground notification posted in startSession.
         */
        private const val NOTIFICATION_ID_HEART_RATE_TRACKING = 192674
        /**
         * 15000 ms, so the device has 15 seconds to reach activating before the session is
         * stopped.
         */
        private const val HEART_RATE_CONNECTION_TIMEOUT = 15000L

        /**
         * stores state of the session
         */
        val sessionState = MutableStateFlow(HeartRateSessionState())

        /**
         * when set, the session's calories sent in the open connection message
         */
        var sessionCalories: Long? = null

        /**
         * service commands
         */
        fun startTracking(context: Context): MutableStateFlow<HeartRateSessionState> {
            // Returns the shared flow right away. The service fills it in asynchronously after the
            // intent is handled.
            Intent(context, ZallaFenHeartRateSessionService::class.java).apply {
                action = ACTION_COMMAND_START
            }.run {
                context.startService(this)
            }

            return sessionState
        }

        /**
         * Calories default to null, so a call without them clears a value left by an earlier
         * share.
         */
        fun startClubShare(
            context: Context,
            calories: Long? = null
        ) {
            Intent(context, ZallaFenHeartRateSessionService::class.java).apply {
                action = ACTION_COMMAND_START_CLUB_SHARE
                // This sets the companion property, not an intent extra.
                // openHeartRateSocketConnection reads it each time the socket opens.
                sessionCalories = calories
            }.run {
                context.startService(this)
            }
        }

        /**
         * Has an effect only if the session is ACTIVATING or ACTIVE_PENDING_RECORD when the intent
         * arrives.
         */
        fun activateRecording(context: Context) {
            Intent(context, ZallaFenHeartRateSessionService::class.java).apply {
                action = ACTION_COMMAND_ACTIVATE_RECORDING
            }.run {
                context.startService(this)
            }
        }

        /**
         * Sends DISCONNECTED and closes the socket. The Bluetooth session keeps running.
         */
        fun stopClubShare(context: Context) {
            Intent(context, ZallaFenHeartRateSessionService::class.java).apply {
                action = ACTION_COMMAND_STOP_CLUB_SHARE
            }.run {
                context.startService(this)
            }
        }

        /**
         * Sends TRAINING_FINISHED and closes the socket. The Bluetooth session keeps running.
         */
        fun finishClubShare(context: Context) {
            Intent(context, ZallaFenHeartRateSessionService::class.java).apply {
                action = ACTION_COMMAND_FINISHED_CLUB_SHARE
            }.run {
                context.startService(this)
            }
        }

        /**
         * Stops the Bluetooth session and the service. It does not close the socket itself.
         */
        fun stopTracking(context: Context) {
            Intent(context, ZallaFenHeartRateSessionService::class.java).apply {
                action = ACTION_COMMAND_STOP
            }.run {
                context.startService(this)
            }
        }
    }

    /**
     * Injection must finish before any onStartCommand, because every branch there reads lateinit
     * injected fields.
     */
    override fun onCreate() {
        log("onCreate")
        super.onCreate()

        (CommonInjector.getComponentRegistry().getComponent(ZallaFenApplicationComponent::class) as ZallaFenApplicationComponent).inject(this)
    }

    /**
     * Cancels only the socket observer. Stopping the device is left to stopSession.
     */
    override fun onDestroy() {
        log("onDestroy")
        super.onDestroy()
        if (::webSocketObserverJob.isInitialized) webSocketObserverJob.cancel()
    }

    /**
     * START_NOT_STICKY means a killed service is not restarted with a null intent, and a null
     * intent would match no branch anyway.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val action = intent?.action
        log("onStartCommand : ${action ?: "NO ACTION"}")
        // A null intent maps to the empty string, which matches no action.
        when (intent?.action ?: "") {
            ACTION_COMMAND_START -> {
                // Each start cancels the session job of an earlier start that is still connecting,
                // so its connection timeout can't stop the new session.
                sessionJob?.cancel()
                // The scope is not tied to the service lifecycle, so the job is kept here in order
                // to cancel it later.
                sessionJob = CoroutineScope(Dispatchers.Default).launch {
                    startSession()
                }
            }
            // In any other state, such as CONNECTING or RECONNECTING, the request is dropped. The
            // pulse device is checked first, and if neither device is connected only the state
            // changes.
            ACTION_COMMAND_ACTIVATE_RECORDING -> {
                if (sessionState.value.bluetoothSessionState in listOf(HeartRateSessionState.BluetoothSessionState.ACTIVATING, HeartRateSessionState.BluetoothSessionState.ACTIVE_PENDING_RECORD)) {
                    sessionState.value = sessionState.value.copy(bluetoothSessionState = HeartRateSessionState.BluetoothSessionState.ACTIVE_RECORDING)
                    if (zallaFenHeartRateInteractor.pulseDevice.isConnected()) {
                        zallaFenHeartRateInteractor.pulseHeartRateController.isRecording = true
                    } else if (zallaFenHeartRateInteractor.goDevice.isConnected()) {
                        zallaFenHeartRateInteractor.goHeartRateController.isRecording = true
                    }
                }
            }
            // Leaves any club share socket as it is.
            ACTION_COMMAND_STOP -> {
                stopSession()
            }
            // Two clients are built. A Retrofit client on the OAuth endpoint is used for token
            // refresh, and a socket client with a 10 second read timeout sends each request
            // through the access token interceptor.
            ACTION_COMMAND_START_CLUB_SHARE -> {
                // With useTest true, this is oauthUrl followed by "test/". Otherwise it is
                // oauthUrl unchanged.
                val oauthEndPoint = HeartRateServiceConfig.oauthUrl + if (useTest) "test/" else ""
                val oauthClientId = if (useTest) {
                    resourceRetriever.getString(R.string.heart_rate_client_id_test)
                } else {
                    resourceRetriever.getString(R.string.heart_rate_client_id_live)
                }
                val socketClient = OkHttpClientFactory.createOkHttpClientBuilder().build().let { okHttpClient ->
                    Retrofit.Builder()
                        .client(okHttpClient)
                        .addConverterFactory(OkHttpClientFactory.createMoshiConverterFactory())
                        .baseUrl(oauthEndPoint)
                        .build()
                }.let { retrofit ->
                    val config = OkHttpClient().newBuilder()
                        .readTimeout(10, TimeUnit.SECONDS)
                    // Credentials are captured when the command runs, so a later credential change
                    // needs a new club share.
                    val interactor = HeartRateTokenRefreshInteractor(userCredentialsProvider.getCredentials(), retrofit, oauthClientId)
                    val headerInterceptor = HeartRateAccessTokenInterceptor(interactor, applicationContext, useTest)
                    config.addInterceptor(headerInterceptor)
                    config.build()
                }

                val socketUrl = HeartRateServiceConfig.socketUrl + if (useTest) "test/" else ""
                // Set before the socket exists. The observer later moves it to ACTIVE,
                // DISCONNECTED or FAILED.
                sessionState.value = sessionState.value.copy(websocketSessionState = HeartRateSessionState.WebsocketConnectionState.CONNECTING)
                // A club share started again replaces the earlier connection and its observer.
                stopWebSocketLifecycle()
                if (::webSocketObserverJob.isInitialized) webSocketObserverJob.cancel()
                webSocketLifeCycle = LifecycleRegistry(0L)
                scarletInstance = Scarlet.Builder()
                    .webSocketFactory(socketClient.newWebSocketFactory(socketUrl))
                    .lifecycle(webSocketLifeCycle)
                    .addMessageAdapterFactory(MoshiMessageAdapter.Factory())
                    .addStreamAdapterFactory(CoroutinesStreamAdapterFactory())
                    .build()
                // The lifecycle is started before the connection is created, so the socket opens
                // as soon as Scarlet subscribes.
                webSocketLifeCycle.onNext(Lifecycle.State.Started)
                // Replacing this field makes the listener's later readings go to the new
                // connection.
                heartRateSocketConnection = scarletInstance.create(HeartRateServiceApiClient::class.java)
                initWebSocketObserver()
            }
            // The status is sent before the lifecycle stops, while the socket can still carry it.
            ACTION_COMMAND_STOP_CLUB_SHARE -> {
                sendStatus(HeartRateStatus.DISCONNECTED)
                stopWebSocketLifecycle()
            }
            ACTION_COMMAND_FINISHED_CLUB_SHARE -> {
                sendStatus(HeartRateStatus.TRAINING_FINISHED)
                stopWebSocketLifecycle()
            }
        }
        return START_NOT_STICKY
    }

    /**
     * Removing the app's task closes the socket and ends the Bluetooth session.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        log("onTaskRemoved")
        super.onTaskRemoved(rootIntent)
        stopWebSocketLifecycle()
        stopSession()
    }

    /**
     * The service is only started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Goes foreground and shows the current state before the Bluetooth connection begins. If
     * cancelled from outside, withTimeoutOrNull throws instead of returning null, so a replaced
     * session does not call stopSession.
     */
    private suspend fun startSession() {
        startForeground(NOTIFICATION_ID_HEART_RATE_TRACKING, heartRateNotificationManager.builder.build())
        heartRateNotificationManager.updateNotification(sessionState.value)
        // limit the time we try to connect
        val connectionResult = withTimeoutOrNull(HEART_RATE_CONNECTION_TIMEOUT) {
            connectToHeartRateBondedDevice()
        }
        // Null means only a timeout, because the connect call returns true otherwise.
        if (connectionResult == null) {
            stopSession()
        }
    }

    /**
     * Does nothing before the first club share. Scarlet treats a graceful stop as a normal close.
     */
    private fun stopWebSocketLifecycle() {
        if (::webSocketLifeCycle.isInitialized) {
            webSocketLifeCycle.onNext(
                Lifecycle.State.Stopped.WithReason(
                    ShutdownReason.GRACEFUL
                )
            )
        }
    }

    /**
     * Loops over the event stream until it ends or the job is cancelled. Each event maps to a
     * websocket state in sessionState.
     */
    private fun initWebSocketObserver() {
        log("initWebSocketObserver")
        webSocketObserverJob = CoroutineScope(Dispatchers.Default).launch {
            for (event in heartRateSocketConnection.receiveEvents()) {
                when (event) {
                    is WebSocket.Event.OnConnectionOpened<*> -> {
                        log("onConnectionOpened ")
                        sessionState.value = sessionState.value.copy(websocketSessionState = HeartRateSessionState.WebsocketConnectionState.ACTIVE)
                        openHeartRateSocketConnection()
                    }
                    is WebSocket.Event.OnConnectionClosed -> {
                        log("onConnectionDropped, reason: ${event.shutdownReason.reason}")
                        sessionState.value = sessionState.value.copy(websocketSessionState = HeartRateSessionState.WebsocketConnectionState.DISCONNECTED)
                    }
                    is WebSocket.Event.OnConnectionClosing -> {
                        log("onConnectionClosing, reason: ${event.shutdownReason.reason}")
                        sessionState.value = sessionState.value.copy(websocketSessionState = HeartRateSessionState.WebsocketConnectionState.DISCONNECTED)
                    }
                    is WebSocket.Event.OnMessageReceived -> {
                        log("OnMessageReceived :${event.message}")
                    }
                    is WebSocket.Event.OnConnectionFailed -> {
                        log("onConnectionFailed ${event.throwable.localizedMessage}")
                        Logger.logException(event.throwable)
                        sessionState.value = sessionState.value.copy(websocketSessionState = HeartRateSessionState.WebsocketConnectionState.FAILED)
                    }
                }
            }
        }
    }

    /**
     * Suspends until the bonded device reaches activating, then returns true. The caller's timeout
     * turns a device that never activates into null, and the session is stopped. The continuation
     * is captured before the measuring call is made, so an early onActivating resumes it too.
     */
    private suspend fun connectToHeartRateBondedDevice(): Boolean {
        // Assigned inside suspendCancellableCoroutine before measuring starts. onActivating
        // resumes it.
        var continuation: Continuation<Boolean>? = null
        // One listener serves the whole session. Its callbacks run whenever the interactor invokes
        // them, not only during the wait.
        val listener = object : ZallaFenHeartRateInteractor.Listener {
            override fun onHeartRateMeasured(heartRate: Int) {
                // Readings that arrive after stopSession finished trigger another stop rather than
                // updating state.
                if (stopped) {
                    stopSession()
                    return
                }

                // Once any reading is recorded, recording continues even after a state change such
                // as RECONNECTING, and the state returns to ACTIVE_RECORDING.
                val deviceIsRecording = sessionState.value.bluetoothSessionState == HeartRateSessionState.BluetoothSessionState.ACTIVE_RECORDING
                val hasStartedRecording = sessionState.value.recordedHeartRate.isNotEmpty()
                log("sendHeartRate: $heartRate")
                // Every reading is sent, zero included and regardless of recording state, but only
                // once a club share has created the connection.
                if (this@ZallaFenHeartRateSessionService::heartRateSocketConnection.isInitialized) {
                    heartRateSocketConnection.sendHeartRate(
                        HeartRateMesssage(
                            heart_rate = heartRate,
                            user_id = userDetails.getUserId().toInt(),
                            club_id = userDetails.getClubId().toInt(),
                            max_heart_rate_percentage = floor(heartRate.toFloat() / userDetails.getMaxHeartRate().toFloat() * 100f).toInt()
                        )
                    )
                }
                // While recording, zero readings are neither stored nor shown. The previous
                // hrValue and state stay in place.
                if (deviceIsRecording || hasStartedRecording) {
                    if (heartRate > 0) {
                        // Builds a new list holding the old readings plus this one, stamped with
                        // the current time, and publishes a new state with it.
                        sessionState.value = sessionState.value.copy(
                            bluetoothSessionState = HeartRateSessionState.BluetoothSessionState.ACTIVE_RECORDING,
                            hrValue = heartRate,
                            recordedHeartRate = sessionState.value.recordedHeartRate.toMutableList().apply {
                                add(
                                    HeartRate(
                                        heartRate,
                                        Timestamp.now()
                                    )
                                )
                            }
                        )
                    }
                } else {
                    // Before recording, the value is shown but not stored. ACTIVATING then becomes
                    // ACTIVE_PENDING_RECORD, which is one of the two states activateRecording
                    // accepts.
                    sessionState.value = sessionState.value.copy(
                        bluetoothSessionState = HeartRateSessionState.BluetoothSessionState.ACTIVE_PENDING_RECORD,
                        hrValue = heartRate
                    )
                }
                // The notification is refreshed on every reading, even dropped zero readings.
                heartRateNotificationManager.updateNotification(sessionState.value)
            }

            // The device is kept in the state, where logStateChange later reads its name.
            override fun onConnecting(zallaFenDevice: ZallaFenDevice) {
                log("onConnecting")
                sessionState.value =
                    sessionState.value.copy(bluetoothSessionState = HeartRateSessionState.BluetoothSessionState.CONNECTING, device = zallaFenDevice)
            }

            // The state updates on every activation, but only the first one ends the wait in
            // connectToHeartRateBondedDevice.
            override fun onActivating() {
                log("onActivating")
                sessionState.value = sessionState.value.copy(bluetoothSessionState = HeartRateSessionState.BluetoothSessionState.ACTIVATING)
                try {
                    continuation?.resume(true)
                } catch (e: Exception) {
                    // ignored, the continuation may already have been resumed
                }
            }

            // stopSession resets the state in its own coroutine, so this failure state stays
            // visible only until that reset.
            override fun onEnableBluetoothFailed() {
                sessionState.value = sessionState.value.copy(bluetoothSessionState = HeartRateSessionState.BluetoothSessionState.ENABLING_BLUETOOTH_FAILED)
                stopSession()
            }

            // The device name is logged before the state changes. stopSession then resets
            // everything.
            override fun onDeviceNotFound() {
                logStateChange(sessionState.value.device as? ZallaFenDevice, "Device not found")
                sessionState.value =
                    sessionState.value.copy(bluetoothSessionState = HeartRateSessionState.BluetoothSessionState.DEVICE_NOT_FOUND)
                stopSession()
            }

            // Tells the socket, if present, that Bluetooth dropped, and leaves the session running
            // while the device reconnects.
            override fun onReconnecting() {
                sendStatus(HeartRateStatus.BLUETOOTH_DISCONNECTED)
                logStateChange(sessionState.value.device as? ZallaFenDevice, "Reconnecting")
                sessionState.value =
                    sessionState.value.copy(bluetoothSessionState = HeartRateSessionState.BluetoothSessionState.RECONNECTING)
            }

            // The session is not stopped here. If activating never follows, the 15 second timeout
            // in startSession stops it.
            override fun onNoBluetoothPermission() {
                sessionState.value =
                    sessionState.value.copy(bluetoothSessionState = HeartRateSessionState.BluetoothSessionState.NO_BLUETOOTH_PERMISSION)
                Logger.logMessage("No bluetooth permissions to start tracking heart rate. Make sure this permission is checked when starting heart rate tracking.")
            }
        }

        // resumed by the listener once the device is activating
        return suspendCancellableCoroutine {
            continuation = it
            // Cancelling this suspension, for example on timeout, does not stop measuring.
            // stopSession does that.
            zallaFenHeartRateInteractor.startMeasuringHeartRateBondedDevice(listener)
        }
    }

    /**
     * Runs in a separate coroutine, so callers such as the session job can cancel sessionJob
     * without cancelling the stop itself. The steps run in order: stop the device, cancel the job,
     * reset state, drop the notification, stop the service, then set stopped.
     */
    private fun stopSession() {
        log("stopSession")
        CoroutineScope(Dispatchers.Default).launch {
            zallaFenHeartRateInteractor.stopMeasuringHeartRateBondedDevice()
            sessionJob?.cancel()
            sessionJob = null
            // Resetting to defaults also clears the recorded readings and the websocket state seen
            // by collectors.
            sessionState.value = HeartRateSessionState()
            // Passing true removes the notification as well as leaving the foreground.
            stopForeground(true)
            stopSelf()
            // Readings delivered before this line runs are still processed normally.
            stopped = true
        }
    }

    /**
     * Does nothing without a connection. Each status carries the user's age and weight.
     */
    private fun sendStatus(status: HeartRateStatus) {
        log("sendStatus: $status")
        if (::heartRateSocketConnection.isInitialized) {
            heartRateSocketConnection.sendStatus(
                StatusMessage(
                    status = status.value,
                    age = userDetails.getAge(),
                    weight = userDetails.getWeight().toInt()
                )
            )
        }
    }

    private fun openHeartRateSocketConnection() {
        log("openHeartRateSocketConnection")
        // The start time is the first recorded reading when one exists, otherwise the current
        // time. This keeps a reconnect anchored to the ongoing recording.
        val timestamp = if (sessionState.value.recordedHeartRate.isNotEmpty()) {
            sessionState.value.recordedHeartRate.first().timestamp
        } else {
            Timestamp.now()
        }
        // startedAt is in whole seconds. For example, 90500 ms becomes 90. Calories is null unless
        // startClubShare set it.
        heartRateSocketConnection.sendOpenConnection(
            OpenConnectionMessage(
                age = userDetails.getAge(),
                weight = userDetails.getWeight().toInt(),
                avatar = imageLoader.getImageUrl(userDetails.getAvatar(), ImageQualityPath.CHALLENGE_THUMB_600_600),
                displayName = userDetails.getDisplayName(),
                startedAt = (timestamp.millis / 1000).toInt(),
                calories = sessionCalories
            )
        )
    }

    /**
     * The name comes from the device's string resource, or is empty when no device is known.
     */
    private fun logStateChange(device: ZallaFenDevice?, state: String) {
        val deviceName = device?.let { resources.getString(it.getNameResId()) } ?: ""
        Logger.d("Heart rate state changed to: ${state} for device $deviceName")
    }

    /**
     * Writes to standard output with the class name as a prefix, separate from Logger.
     */
    private fun log(message: String) {
        println("${ZallaFenHeartRateSessionService::class.java.name} : $message")
    }
}
