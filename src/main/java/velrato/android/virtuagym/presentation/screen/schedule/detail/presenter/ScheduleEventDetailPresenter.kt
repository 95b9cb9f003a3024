/*
 * Drives the schedule event detail screen. It loads one event by the view's guid and club id
 * through an Rx interactor, then fills the View with event info, booking state, heart-rate
 * controls and analytics. After the first load, a coroutine finishes setup: it loads the event's
 * activity and the fit zone feature in parallel, links a training session and renders the
 * remaining sections. A one-second loop started by attachView keeps recomputing eventState, the
 * heart-rate views and the booking buttons, so button clicks act on current state. attachView must
 * run first, because almost every method reads the lateinit view; Rx work is collected in one
 * CompositeSubscription and coroutines run in presenterScope.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.presenter

import android.app.Activity
import android.content.Intent
import velrato.android.activity_core.domain.db.activity.ActivityFunctions
import velrato.android.activity_core.domain.db.activity.ActivityResultMapper
import velrato.android.activity_core.trainingsessions.db.TrainingSessionRepository
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.api.jsonModel.MapJsonModelsToEntities
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.json.ParseApiResponseToJsonModels
import velrato.android.common.data.rxjava.GetOne
import velrato.android.common.domain.api.club.request.ClubApiRequestGet
import velrato.android.common.extensions.subscribeWith
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.trainingsessions.domain.HeartRateCardioSessionInteractor
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.club.requester.ClubRequester
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.db.clubfeatures.ClubFeatureRepository
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.features.heartrate.presentation.widget.clubsharingbutton.ClubSharingButton
import velrato.android.features.zallafen.domain.heartrate.ZallaFenHeartRateInteractor
import velrato.android.features.zallafen.domain.heartrate.ZallaFenHeartRateSessionService
import velrato.android.features.zallafen.presentation.heartratebox.HeartRateSessionStateHelper
import velrato.android.features.zallafen.presentation.navigation.NavigatorZallaFen
import velrato.android.ui.activity.presentation.screen.activity.browser.Flow
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventState
import velrato.android.virtuagym.domain.sync.task.clubevent.ClubEventSyncTask
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.schedule.detail.model.ScheduleEventHeartRateSessionRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.schedule.detail.model.ScheduleEventRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.CovidConfirmationActivity
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.ScheduleEventDetailActivity
import velrato.android.virtuagym.pro.wenterprisessl.R
import kotlinx.coroutines.Job
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import rx.Single
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class ScheduleEventDetailPresenter @Inject constructor() : ScreenPresenter() {
    /**
     * Set only by attachView and read by nearly every method, so any call made before attachView
     * throws.
     */
    lateinit var view: View

    @Inject
    lateinit var scheduleEventRetrieveInteractor: ScheduleEventRetrieveInteractor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var clubFeatureRepository: ClubFeatureRepository

    @Inject
    lateinit var clubEventSyncTask: ClubEventSyncTask

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    @Inject
    lateinit var clubRepository: ClubRepository

    @Inject
    lateinit var clubRequester: ClubRequester

    @Inject
    lateinit var activityCalorieCalculator: ActivityCalorieCalculator

    @Inject
    lateinit var navigator: Navigator

    /**
     * Used only for the screen-view event in onScheduleEventLoaded; action events go through
     * firebaseAnalyticsInteractor below.
     */
    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var networkDetector: NetworkDetector

    @Inject
    lateinit var externalActionHandler: ExternalActionHandler

    @Inject
    lateinit var zallaFenHeartRateInteractor: ZallaFenHeartRateInteractor

    @Inject
    lateinit var heartRateSessionStateHelper: HeartRateSessionStateHelper

    /**
     * Context for the club share service calls, and cast to LifecycleOwner in startHeartRateFlow,
     * where that cast throws if the injected Activity is not a LifecycleOwner.
     */
    @Inject
    lateinit var activity: Activity

    @Inject
    lateinit var navigatorZallaFen: NavigatorZallaFen

    @Inject
    lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var heartRateCardioSessionInteractor: HeartRateCardioSessionInteractor

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var scheduleEventHeartRateSessionRetrieveInteractor: ScheduleEventHeartRateSessionRetrieveInteractor

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var durationFormatter: DurationFormatter

    /**
     * Recomputed by updateEventState after each load and on every tick of the refresh loop.
     * onActionButtonClicked, updateBookingButtons and the waiting-list switch branch on it, and
     * reading it before the first updateEventState throws.
     */
    lateinit var eventState: ScheduleEventState

    /**
     * Handle of the one-second refresh loop launched from attachView.
     */
    var timeBasedViewUpdateJob: Job? = null

    /**
     * Null until a load completes. The refresh loop idles while it is null, but several methods
     * unwrap it with !!, so those need a loaded event.
     */
    var event: ScheduleEvent? = null

    /**
     * While false, an event that requires confirmation makes bookEvent open the confirmation
     * screen instead of booking. bookEvent resets it to false once it books, and
     * onScheduleEventLoaded calls bookEvent again while it is true.
     */
    var covidConfirmed: Boolean = false

    /**
     * First training session found for the event's activity. It is shown for
     * COMPLETED_WITH_HEART_RATE, and once it is completed it hides the heart-rate session
     * controls.
     */
    var trainingSession: TrainingSession? = null

    /**
     * While false, onFitZoneClicked does nothing and the club sharing button stays INVISIBLE.
     */
    var fitZoneEnabled: Boolean = false

    /**
     * Holds every Rx subscription started here: the event load, booking and waiting-list requests,
     * and the club name lookup.
     */
    val subscriptions = CompositeSubscription()

    /**
     * Requires a loaded event. A null title is logged as "undefined". Only the first instructor's
     * id is added: instructors [7, 9] give INSTRUCTOR_ID "7", and an empty list adds none.
     */
    private fun buildEventParameters(): AnalyticsParameterBuilder {
        val analyticsBuilder = AnalyticsParameterBuilder()
        analyticsBuilder.add(AnalyticsParameterEvent.CONTENT_NAME, event!!.title ?: "undefined")
        analyticsBuilder.add(AnalyticsParameterEvent.CONTENT_ID, event!!.guid)

        if (event!!.instructors.isNotEmpty()) {
            analyticsBuilder.add(
                AnalyticsParameterEvent.INSTRUCTOR_ID,
                event!!.instructors.first().id.toString()
            )
        }

        return analyticsBuilder
    }

    /**
     * Every heart-rate decision in this class reads the state through this delegate, so each call
     * sees the interactor's current value.
     */
    internal fun getHeartRateSessionState(): HeartRateSessionState {
        return scheduleEventHeartRateSessionRetrieveInteractor.getHeartRateSessionState()
    }

    /**
     * Runs until its coroutine is cancelled, and delay is the point where cancellation takes
     * effect. Each second it re-derives eventState and redraws the heart-rate and booking views,
     * so the screen changes without a reload when a class crosses its fifteen-minute mark, its
     * start or its end.
     */
    private suspend fun keepUpdatingTimeBasedViews() {
        while (true) {
            // Before a successful load there is nothing to refresh, so a tick only waits.
            event?.let {
                updateEventState(it)
                updateHeartRateViews(it)
                updateBookingButtons(it)
            }
            delay(1000L)
        }
    }

    /**
     * Fetches the event and draws the basics synchronously, then hands the remaining setup to
     * onScheduleEventLoaded. It is called again after waiting-list changes and after failed
     * requests to redraw from the server's state.
     */
    fun loadEventDetails() {
        view.showLoader()
        val subscription = scheduleEventRetrieveInteractor
            .retrieveEvent(view.getEventGuid(), view.getClubId())
            .applySchedulers()
            .subscribe({ scheduleEvent ->
                event = scheduleEvent
                view.hideLoader()
                // A null result has already been stored in event, clearing any previous one, so
                // the refresh loop stops and the not-found view is shown.
                if (scheduleEvent != null) {
                    showEventInfo(scheduleEvent)
                    updateEventState(scheduleEvent)
                    updateHeartRateViews(scheduleEvent)
                    // The coroutine runs after this callback returns; showEventInfo and
                    // updateEventState run again inside it once the extra data is loaded.
                    presenterScope.launch { onScheduleEventLoaded(scheduleEvent) }
                } else {
                    view.showEventNotFound()
                }
            }, {
                // On a failed load, event keeps its previous value and only the error text is
                // shown.
                view.hideLoader()
                view.showError(it.message)
            })

        subscriptions.add(subscription)
    }

    /**
     * One button with two roles. While a recording runs, it ends the session. Otherwise it acts on
     * the current eventState, which the refresh loop keeps up to date.
     */
    internal fun onActionButtonClicked() {
        if (getHeartRateSessionState().isRecording()) {
            // Stops recording first, then finishes the club share (true finishes rather than stops
            // it), then marks the activity done and goes to the summary.
            stopHeartRateSession()
            toggleHeartRateService(true)
            presenterScope.launch { markEventActivityAsDoneAndGoToSummary() }
        } else {
            // Connectivity is checked only on the booking branch, so ending a recording works
            // offline.
            if (networkDetector.isConnected().not()) {
                view.showNetworkError()
            } else {
                when (eventState) {
                    ScheduleEventState.ON_WAITING_LIST_BOOKABLE, ScheduleEventState.BOOKABLE -> bookEvent()
                    ScheduleEventState.BOOKED, ScheduleEventState.BOOKED_LIMITED_CANCEL_TIME -> {
                        val scheduleEvent = event!!
                        val cancellationTime = scheduleEvent.cancellationTime!!.inSeconds()
                        // A cancellation time of -1 marks an event without a cancellation window.
                        val withoutCancellationTime = cancellationTime == -1L
                        // Start 10:00 with a cancellation time of 7200 seconds gives a deadline of
                        // 08:00. At 07:30 the cancel option shows; at 08:30 the booking dialog
                        // shows.
                        val isBeforeCancellationDeadline =
                            Timestamp.now().inSeconds() < scheduleEvent.startTime.inSeconds() - scheduleEvent.cancellationTime.inSeconds()
                        if (!withoutCancellationTime && isBeforeCancellationDeadline) {
                            view.showCancelOption()
                        } else {
                            view.showBookingDialog()
                        }
                    }
                    // A full class offers the waiting list instead of a booking.
                    ScheduleEventState.FULL -> joinWaitinglist()
                    // Completed classes with heart rate open the recorded session for editing. All
                    // remaining states ignore the click.
                    ScheduleEventState.COMPLETED_WITH_HEART_RATE -> view.showHeartRateSession(
                        trainingSession,
                        isEditable = true,
                        link = event!!.link
                    )
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Uses the booking pipeline, so on success the club events are synced and the screen finishes
     * with EVENT_CANCELLED.
     */
    fun cancelEvent(reason: String) {
        runBookingRequest(Flow.EVENT_CANCELLED, CancelEventCallback(this, reason))
    }

    /**
     * Reloads the event so the screen reflects the current server state, then shows the error
     * text. A null message is passed to showError as is.
     */
    private fun handleError(throwable: Throwable) {
        loadEventDetails()
        view.showError(throwable.message)
    }

    /**
     * Unlike booking, waiting-list changes reload the event and stay on this screen.
     */
    fun leaveWaitingList() {
        runWaitingListRequest(LeaveWaitingListCallback(this))
    }

    /**
     * Starts recording, then opens the fit zone screen when enabled, then starts the progress
     * loop. updateHeartRateTimer has to come after startHeartRateRecording, because its loop ends
     * at once when the state is not recording.
     */
    fun onHeartRateStarted() {
        view.showSessionProgress(getHeartRateSessionState().hrValue)
        view.showHeartRateLoading()
        scheduleEventHeartRateSessionRetrieveInteractor.startHeartRateRecording()
        onFitZoneClicked()
        updateHeartRateTimer()
        val analyticsBuilder = AnalyticsParameterBuilder()
        analyticsBuilder.add(AnalyticsParameterEvent.CONTENT_TYPE, "class")
        firebaseAnalyticsInteractor.logEvent(AnalyticsEvent.ACTION_HEART_RATE_STARTED, analyticsBuilder)
    }

    /**
     * If the Bluetooth session ever left INITIAL, recording is stopped and the club share is
     * stopped (not finished) before the screen closes.
     */
    fun onStopWorkoutConfirmationOkClicked() {
        presenterScope.launch {
            if (getHeartRateSessionState().bluetoothSessionState != HeartRateSessionState.BluetoothSessionState.INITIAL) {
                stopHeartRateSession()
                toggleHeartRateService(false)
            }
            view.close()
        }
    }

    /**
     * Heart rate may start only from fifteen minutes before the class. With a start at 18:00, a
     * tap at 17:40 shows the too-early message with 15 and a tap at 17:50 proceeds; 17:45 is still
     * too early because the comparison is strict. A loaded event is required.
     */
    fun checkHeartRateStart() {
        val fifteenMinutes = 15 * 60L
        if (!(Timestamp.now().inSeconds() + fifteenMinutes > event!!.startTime.inSeconds())) {
            val message = resourceRetriever.getString(R.string.fitzone_class_too_early, 15)
            view.showTooEarlyMessage(message)
        } else if (zallaFenHeartRateInteractor.isConnected()) {
            startHeartRateFlow()
        } else {
            view.showZallaFenRequired()
        }
    }

    /**
     * The cast assumes the view is a ScheduleEventDetailActivity and throws otherwise. An event
     * passed in the launch extras is drawn at once, before loadEventDetails fetches it. The
     * refresh loop starts here but idles until event is set.
     */
    fun attachView(view: View) {
        this.view = view
        (view as ScheduleEventDetailActivity).getScheduleEventExtra()?.let { showEventInfo(it) }
        timeBasedViewUpdateJob = startTimeBasedViewUpdateJob()
    }

    /**
     * Reached from the button and from onHeartRateStarted; the click is logged and the screen
     * opened only while fit zone is enabled.
     */
    fun onFitZoneClicked() {
        if (fitZoneEnabled) {
            val analyticsBuilder = AnalyticsParameterBuilder()
            analyticsBuilder.add(AnalyticsParameterEvent.CONTENT_TYPE, "class")
            firebaseAnalyticsInteractor.logEvent(AnalyticsEvent.ACTION_FITZONE_CLICKED, analyticsBuilder)
            view.showFitZoneScreen()
        }
    }

    /**
     * Launched in presenterScope, so the loop lives as long as that scope or until the returned
     * job is cancelled.
     */
    private fun startTimeBasedViewUpdateJob(): Job {
        return presenterScope.launch {
            keepUpdatingTimeBasedViews()
        }
    }

    /**
     * A separate loop from the main refresh. It ends by itself once recording stops, for example
     * after stopHeartRateSession.
     */
    private fun updateHeartRateTimer() {
        presenterScope.launch {
            while (getHeartRateSessionState().isRecording()) {
                view.showSessionProgress(getHeartRateSessionState().hrValue)
                delay(1000L)
            }
        }
    }

    /**
     * Depends on eventState being current. A running recording on a class that has already started
     * replaces the buttons with the unjoinable state.
     */
    private fun updateBookingButtons(scheduleEvent: ScheduleEvent) {
        if (getHeartRateSessionState().isRecording() && isEventInPast(scheduleEvent)) {
            view.showUnjoinableEvent()
        } else {
            // The listed states block the join button. Every other state shows it only if the user
            // is a member of the view's club.
            val canBookOrCancelEvent = when (eventState) {
                ScheduleEventState.TOO_LATE_TO_BOOK,
                ScheduleEventState.TOO_LATE_TO_CANCEL,
                ScheduleEventState.NOT_BOOKABLE,
                ScheduleEventState.NOT_CANCELABLE,
                ScheduleEventState.TOO_EARLY_TO_BOOK,
                ScheduleEventState.NOT_ENOUGH_CREDITS,
                ScheduleEventState.COMPLETED,
                ScheduleEventState.ON_WAITING_LIST_FULL,
                ScheduleEventState.ON_WAITING_LIST_NOT_ENOUGH_CREDITS,
                ScheduleEventState.IN_PROGRESS -> false
                else -> userDetails.isMemberOfClub(view.getClubId())
            }

            // When booking is possible, the join button shows and the booked view is drawn for
            // this event.
            if (canBookOrCancelEvent) {
                view.showJoinButton()
                view.showEventBooked(scheduleEvent)
            } else {
                view.hideJoinButton()
            }
        }
    }

    /**
     * resetBookingState clears the booking views first, so each call redraws from scratch.
     * NOT_BOOKABLE returns right after the reset, so the booking buttons are not redrawn on that
     * call.
     */
    private fun updateEventState(scheduleEvent: ScheduleEvent) {
        view.resetBookingState()
        // The state is derived from the user id, narrowed to Int.
        eventState = scheduleEvent.getState(userDetails.getUserId().toInt())
        if (eventState == ScheduleEventState.NOT_BOOKABLE) {
            return
        }

        val fifteenMinutes = 15 * 60L
        val isStartingWithinFifteenMinutes =
            Timestamp.now().inSeconds() + fifteenMinutes > scheduleEvent.startTime.inSeconds()
        val heartRateSessionIsActive =
            getHeartRateSessionState().bluetoothSessionState == HeartRateSessionState.BluetoothSessionState.ACTIVE_RECORDING
        // showBookableEvent runs only for states other than BOOKABLE and
        // COMPLETED_WITH_HEART_RATE, more than fifteen minutes before the start, with no active
        // recording. A BOOKED class starting in an hour qualifies; the same class ten minutes
        // before its start does not.
        if (eventState != ScheduleEventState.BOOKABLE && eventState != ScheduleEventState.COMPLETED_WITH_HEART_RATE && isStartingWithinFifteenMinutes.not() && heartRateSessionIsActive.not()) {
            view.showBookableEvent(scheduleEvent)
        }
        updateBookingButtons(scheduleEvent)
    }

    /**
     * When the session can be shown, the pending state is drawn; the start hint is added only
     * within fifteen minutes of the start.
     */
    private fun updateHeartRateViews(scheduleEvent: ScheduleEvent) {
        val canShowHeartRateSession = canShowHeartRateSession(scheduleEvent)
        if (canShowHeartRateSession) {
            val secondsBeforeStart = 15 * 60L
            val isStartingSoon =
                Timestamp.now().inSeconds() + secondsBeforeStart > scheduleEvent.startTime.inSeconds()
            view.showPendingState()
            if (isStartingSoon) {
                view.showHeartRateStartHint()
            }
        } else {
            view.hideProgress()
        }
    }

    /**
     * An active recording always wins, so the controls stay while recording even after the class
     * ends. Otherwise every check must pass: heart rate is allowed for the club and the event, a
     * screen is paired, the start is today, the end has not been reached and there is no completed
     * training session.
     */
    protected fun canShowHeartRateSession(scheduleEvent: ScheduleEvent): Boolean {
        val hasSessionState =
            getHeartRateSessionState().bluetoothSessionState == HeartRateSessionState.BluetoothSessionState.ACTIVE_RECORDING
        if (hasSessionState) {
            return true
        }

        val heartRateDisabledForClub = clubFeatures.isHeartRateDisabled()
        val hasNoZallaFenScreenPaired = zallaFenHeartRateInteractor.hasPairedScreens().not()
        val heartRateDisabledForEvent = scheduleEvent.isHeartRateTrackingEnabled.not()
        val eventEndIsReached =
            (Timestamp.now().inSeconds() < scheduleEvent.endTime.inSeconds()).not()
        // A missing training session counts as not completed.
        val hasTrainingSession = trainingSession?.isCompleted() ?: false
        return if (heartRateDisabledForClub || hasNoZallaFenScreenPaired || heartRateDisabledForEvent || scheduleEvent.startTime.isToday()
                .not() || eventEndIsReached || hasTrainingSession
        ) {
            false
        } else {
            true
        }
    }

    /**
     * Called with the extras event from attachView and again after loading, so drawing it twice
     * has to give the same screen.
     */
    private fun showEventInfo(scheduleEvent: ScheduleEvent) {
        view.setTitle(scheduleEvent.title)
        // Comparing with true treats a null activityDefinition as not cardio.
        if (scheduleEvent.activityDefinition?.isCardio() == true) {
            view.showCardioLabel()
        }

        // A null or empty link hides the link view.
        if (scheduleEvent.link.isNullOrEmpty()) {
            view.hideLink()
        } else {
            view.showLink(scheduleEvent.link)
        }
    }

    /**
     * Acts only while the websocket connection is ACTIVE. True finishes the club share (after
     * completing the workout); false stops it (when leaving the screen).
     */
    private fun toggleHeartRateService(toggle: Boolean) {
        if (getHeartRateSessionState().websocketSessionState == HeartRateSessionState.WebsocketConnectionState.ACTIVE) {
            if (toggle) {
                ZallaFenHeartRateSessionService.finishClubShare(activity)
            } else {
                ZallaFenHeartRateSessionService.stopClubShare(activity)
            }
        }
    }

    /**
     * Requires a loaded event. It redraws the heart-rate views immediately instead of waiting for
     * the next tick.
     */
    private fun stopHeartRateSession() {
        scheduleEventHeartRateSessionRetrieveInteractor.stopHeartRateRecording()
        updateHeartRateViews(event!!)
    }

    /**
     * Does nothing until an event is loaded. When confirmation is required and not yet given, it
     * opens the confirmation screen for result. Otherwise it clears the flag, so the next booking
     * asks again, and joins through the booking pipeline.
     */
    internal fun bookEvent() {
        event?.let {
            if (it.requiresCovidConfirmation && !covidConfirmed) {
                val intent = Intent(navigator.activity, CovidConfirmationActivity::class.java)
                navigator.startActivityForResult(
                    intent,
                    ScheduleEventDetailActivity.REQUEST_COVID_CONFIRMATION,
                    ActivityTransition.PUSH_IN_FROM_RIGHT
                )
            } else {
                covidConfirmed = false

                // The guid is the one from the view, handed in by runBookingRequest.
                runBookingRequest(Flow.EVENT_BOOKED) { eventGuid ->
                    scheduleEventRetrieveInteractor.joinEvent(eventGuid, view.getClubId()).applySchedulers()
                }
            }
        }
    }


    /**
     * Shared by booking and cancelling. The request's response is held while
     * ClubEventSyncTask.sync runs and is passed on only after the sync succeeds; a sync failure
     * goes to handleError just like a failed request.
     */
    private fun runBookingRequest(flow: Flow, request: (String) -> Single<ApiResponse>) {
        view.showProgressDialog()

        val subscription = request(view.getEventGuid())
            .flatMap { response -> clubEventSyncTask.sync().map { response } }
            .applySchedulers()
            .subscribe({
                view.hideProgressDialog()
                // Finishing needs a loaded event, which it returns to the caller together with the
                // flow.
                view.finishWithResult(flow, event!!)
            }, {
                view.hideProgressDialog()
                handleError(it)
            })

        subscriptions.add(subscription)
    }

    /**
     * No sync step here; on success, reloading the event draws the new waiting-list state.
     */
    private fun runWaitingListRequest(request: (String) -> Single<ApiResponse>) {
        view.showProgressDialog()

        val subscription = request(view.getEventGuid())
            .applySchedulers()
            .subscribe({
                view.hideProgressDialog()
                loadEventDetails()
            }, {
                view.hideProgressDialog()
                handleError(it)
            })

        subscriptions.add(subscription)
    }

    /**
     * Reached from onActionButtonClicked when the class is full.
     */
    private fun joinWaitinglist() {
        runWaitingListRequest(JoinWaitinglistCallback(this))
    }

    /**
     * Compares the start time only, so a class already in progress counts as past; the exact start
     * second does not.
     */
    fun isEventInPast(event: ScheduleEvent): Boolean {
        return event.startTime.inSeconds() < Timestamp.now().inSeconds()
    }

    /**
     * Starts the service, then binds heart-rate state updates to the activity's lifecycleScope
     * rather than to presenterScope.
     */
    private fun startHeartRateFlow() {
        scheduleEventHeartRateSessionRetrieveInteractor.startServiceImplicitly()
        heartRateSessionStateHelper.subscribeToHeartRateSessionChanges(view, (activity as LifecycleOwner).lifecycleScope)
    }

    /**
     * Members read the club name from the local club table. Everyone else fetches the club through
     * the API and hands the single mapped club to ShowClubLocationAction.
     */
    private fun loadClubNameAsLocation() {
        if (userDetails.isMemberOfClub(view.getClubId())) {
            // Try to get the club name from the db (User is a member of this club).
            val builder = SqlQueryBuilder()
            builder.select("name")
            builder.from("club")
            val query = ActivityFunctions.buildQueryByNameAndId(builder, "id", view.getClubId())
            // The mapper result is cast to String, so any other result type throws inside the Rx
            // chain.
            val subscription = SelectDatabaseOperation(query).toSingle().map { ActivityResultMapper.clubNameMapper.call(it) as String }
                    .applySchedulers().subscribeWith { clubName ->
                        if (clubName.isNotEmpty()) {
                            view.showLocation(clubName)
                        }
                    }
            subscriptions.add(subscription)

        } else {
            // Otherwise load the club from the API to get its name.
            val subscription = clubRequester.requestClub(ClubApiRequestGet(view.getClubId()))
                    .map(ParseApiResponseToJsonModels(clubRequester.apiResponseParserSingle))
                    .map(MapJsonModelsToEntities(clubRequester.clubMapper))
                    .map(GetOne())
                    .applySchedulers().subscribeWith(ShowClubLocationAction(this))
            subscriptions.add(subscription)
        }
    }

    /**
     * Second stage of loading, run after loadEventDetails stores the event. Order matters: the
     * training session is looked up before anything reads trainingSession, and updateEventState
     * runs before the waiting-list switch and before bookEvent.
     */
    private suspend fun onScheduleEventLoaded(event: ScheduleEvent) {

        // This local shadows the Android activity field, so inside this method activity means the
        // loaded domain activity.
        var activity: velrato.android.activity_core.domain.model.activity.Activity? = null

        coroutineScope {
            // Both loads (the activity and the fit zone feature) run concurrently; activity is written from inside the async block and
            // only read after awaitAll below, so the read sees the loaded value.
            val activityFetcher = async { activity = loadActivityForEvent(event) }
            val fitZoneFetcher = async { loadFitZoneEnabled() }
            listOf(activityFetcher, fitZoneFetcher).awaitAll()

            activity?.let {
                // Only the first session is used; an empty result leaves trainingSession null and
                // marks the event as having no linked session. With no activity, trainingSession
                // keeps its previous value.
                val trainingSessions = TrainingSessionRepository.findByActivities(listOf(it))
                trainingSession = trainingSessions.getOrNull(0)
                event.hasLinkedTrainingSession = trainingSession?.remoteId != null
            }

            view.hideLoader()
            view.showCovidInfo()

            showEventInfo(event)

            // Difficulty and calories are skipped entirely for non-fitness clubs.
            if (clubFeatures.isNonFitness.not()) {
                if (event.difficulty != null) {
                    view.showDifficulty(event.difficulty)
                }
                if (event.activityDefinition != null) {
                    // The activity's recorded kilocalories take precedence; the estimate from user
                    // weight, event duration and MET is shown only when there is no activity or it
                    // has no kcal.
                    val caloriesEstimate = activityCalorieCalculator.calculate(activityCalorieCalculator.userWeightAccessor.getUserWeight().kilograms, event.getDuration().seconds,
                            event.activityDefinition.met)
                    view.showCalories((activity?.kcal?.toInt() ?: caloriesEstimate).toString())
                }
            }

            view.showEventTime(event.startTime, event.getDuration())

            if (event.externalLink != null) {
                // Direct links and events flagged showAsLink render the URL as a link; otherwise
                // the URL is shown as plain status text.
                if (event.externalLink.isDirect || event.showAsLink) {
                    view.showLink(event.externalLink.url)
                } else {
                    view.showStatusText(event.externalLink.url)
                }
            } else {
                view.showEmptyState()
            }

            // A cancellation message takes the place of the location; only events without one load
            // the club name.
            if (event.cancelledMessage.isNullOrEmpty().not()) {
                ShowCancelledMessageAction(this@ScheduleEventDetailPresenter)(event.cancelledMessage!!)
            } else {
                loadClubNameAsLocation()
            }

            if (event.shouldShowParticipants()) {
                // maxParticipants is force-unwrapped, relying on shouldShowParticipants() returning
                // true only when it is set.
                view.showParticipantCount(event.participantCount, event.maxParticipants!!)
            }

            // A null or zero waiting count shows no snackbar.
            if (event.waitingCount != null) {
                if (event.waitingCount > 0) {
                    view.showSnackbar(event.waitingCount,event.waitingMessage)
                }
            }

            if (event.instructors.isNotEmpty()) {
                view.showInstructors(event.instructors)
            }

            if (event.webLink.isNullOrEmpty().not()) {
                view.showWebLink(event.webLink!!)
            }

            // Recomputed here so the waiting-list switch below sees this event's state.
            updateEventState(event)

            // Any of the three waiting-list states offers leaving the list; all other states offer
            // calendar sync.
            when (eventState) {
                ScheduleEventState.ON_WAITING_LIST_FULL -> view.showLeaveWaitingList()
                ScheduleEventState.ON_WAITING_LIST_NOT_ENOUGH_CREDITS -> view.showLeaveWaitingList()
                ScheduleEventState.ON_WAITING_LIST_BOOKABLE -> view.showLeaveWaitingList()
                else -> view.showCalendarSync()
            }

            // Configure the heart rate related views.
            updateHeartRateViews(event)

            // Configure the club sharing button.
            val clubSharingState = if (canShowHeartRateSession(event) && fitZoneEnabled) {
                // Shown only when the session can be shown and fit zone is enabled; then the
                // websocket state picks CONNECTED or DISCONNECTED.
                if (getHeartRateSessionState().websocketSessionState == HeartRateSessionState.WebsocketConnectionState.ACTIVE) {
                    ClubSharingButton.ClubSharingButtonState.CONNECTED
                } else {
                    ClubSharingButton.ClubSharingButtonState.DISCONNECTED
                }
            } else {
                ClubSharingButton.ClubSharingButtonState.INVISIBLE
            }
            view.setClubSharingButtonState(clubSharingState)

            // Configure the event notes.
            view.showExtraInfo(view.getNote())

            // Send the tracking event.
            if (this@ScheduleEventDetailPresenter.event != null) {
                // Checks the field rather than the parameter because buildEventParameters unwraps
                // the field with !!.
                val eventParameters: AnalyticsParameterBuilder = buildEventParameters()
                analyticsInteractor.logScreenViewWithParameters(AnalyticsScreen.SCHEDULE_EVENT_DETAIL, eventParameters)
            }

            // Continue to book the event if we have confirmed
            if (covidConfirmed) {
                // A confirmation given before this reload resumes the booking automatically, which
                // books and clears the flag.
                bookEvent()
            }
        }
    }

    /**
     * attachView expects the implementation to be a ScheduleEventDetailActivity. Extending
     * HeartRateSessionStateHelper.View lets the same view be passed to
     * subscribeToHeartRateSessionChanges.
     */
    interface View : HeartRateSessionStateHelper.View {
        fun setTitle(title: String?)

        fun showLink(link: String)

        /**
         * Source of the guid for loading and for every booking and waiting-list request.
         */
        fun getEventGuid(): String

        fun hideLink()

        fun showCardioLabel()

        fun showUnjoinableEvent()

        fun close()

        fun showNetworkError()

        fun showProgressDialog()

        fun hideProgressDialog()

        fun hideInstructors()

        fun showFitZoneScreen()

        fun showDescription(description: String)

        fun showEventDate(date: String)

        fun showTooEarlyMessage(message: String)

        fun showExtraInfo(info: String?)

        fun showEventDuration(duration: String)

        fun showEventNotFound()

        fun showCancelOption()

        /**
         * Club id used for loading, membership checks and the club name lookup.
         */
        fun getClubId(): Long

        fun setClubSharingButtonState(state: ClubSharingButton.ClubSharingButtonState)

        fun showEventBooked(scheduleEvent: ScheduleEvent)

        fun showRequiredCredits(credits: Int)

        fun showAvailableCredits(credits: Int, label: String?)

        /**
         * Passed unchanged to showExtraInfo, null included.
         */
        fun getNote(): String?

        fun showError(message: String?)

        fun showLocation(location: String)

        fun hideLoader()

        fun showLoader()

        fun showJoinButton()

        fun showCovidInfo()

        fun showHeartRateLoading()

        fun showBookableEvent(scheduleEvent: ScheduleEvent)

        fun hideJoinButton()

        fun hideCalories()

        fun showRoomName(roomName: String)

        fun setShareButtonVisible(show: Boolean)

        fun showBookingDialog()

        fun showZallaFenRequired()

        fun showClosedEvent()

        fun showHeartRateStartHint()

        fun hideLocation()

        fun showParticipantCount(current: Int, total: Int)

        fun hideDescription()

        fun showDifficulty(difficulty: Difficulty)

        /**
         * Called at the start of every updateEventState, so the refresh loop calls it once per
         * second.
         */
        fun resetBookingState()

        fun showHeartRateSession(
            trainingSession: TrainingSession?,
            isEditable: Boolean,
            link: String?
        )

        fun showEventDetails(scheduleEvent: ScheduleEvent)

        fun showCalories(calories: String)

        fun showEventTime(timestamp: Timestamp, duration: Duration)

        /**
         * Ends the screen after a successful booking or cancellation, with the flow telling which
         * one happened.
         */
        fun finishWithResult(flow: Flow, scheduleEvent: ScheduleEvent)

        fun hideDifficulty()

        fun showInstructors(instructors: List<ScheduleEvent.Instructor>)

        fun showLoading()

        fun showConnectionError()

        fun showStatusText(text: String)

        fun showEmptyState()

        fun showCancelledMessage(message: String)

        fun showSnackbar(waitingCount: Int, message: String?)

        fun showWebLink(link: String)

        fun showLeaveWaitingList()

        fun showCalendarSync()

        fun showMessage(message: String)
    }

    companion object
}
