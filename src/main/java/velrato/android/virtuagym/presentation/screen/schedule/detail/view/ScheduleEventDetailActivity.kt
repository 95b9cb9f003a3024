/*
 * Shows one schedule event and forwards taps to the presenter, which answers through the View
 * methods below. Detail rows are TextViews made on demand inside one LinearLayout and found again
 * by a string tag, so each show and hide pair edits the same row. The event comes from the
 * launching intent's extras. A booking outcome goes back to the caller as an activity result, and
 * a confirmed covid screen re-enters through onActivityResult.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import org.json.JSONObject
import ui.deferred.DeferredUiRunnable
import velrato.android.activity_core.domain.db.activity.ActivityFunctions.getEventDetailString
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.show
import velrato.android.common.extensions.showAsDialogFragment
import velrato.android.common.injection.CommonInjector
import velrato.android.common.injection.component.DaggerActivityComponent
import velrato.android.common.injection.module.ActivityModule
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.features.heartrate.domain.model.HeartRateSessionState.WebsocketConnectionState
import velrato.android.features.heartrate.presentation.widget.bottomsheet.FitzonePermissionBottomSheetFragment
import velrato.android.features.heartrate.presentation.widget.clubsharingbutton.ClubSharingButton
import velrato.android.ui.activity.presentation.screen.activity.browser.Flow
import velrato.android.features.zallafen.domain.heartrate.ZallaFenHeartRateSessionService
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventState
import velrato.android.virtuagym.presentation.screen.schedule.detail.presenter.ScheduleEventDetailPresenter
import velrato.android.virtuagym.presentation.screen.training.summary.view.TrainingSummaryActivity
import velrato.android.virtuagym.pro.wenterprisessl.R
import javax.inject.Inject

/**
 * The detail screen of a schedule event, driven by [ScheduleEventDetailPresenter]: the event's details, messages,
 * the booking button (book, cancel with a reason, join the waiting list), leaving the waiting list and the heart-rate start.
 */
class ScheduleEventDetailActivity : BaseActivity(), ScheduleEventDetailPresenter.View {

    /**
     * Injected by the activity component built in onCreate.
     */
    @Inject
    lateinit var presenter: ScheduleEventDetailPresenter

    /**
     * Resolved on first use; the first use is the listener setup, which comes after
     * setContentView.
     */
    private val details by lazy { findViewById<LinearLayout>(R.id.event_details) }
    private val joinButton by lazy { findViewById<Button>(R.id.join_button) }
    private val leaveWaitingListButton by lazy { findViewById<Button>(R.id.leave_waiting_list_button) }
    private val heartRateButton by lazy { findViewById<Button>(R.id.heart_rate_button) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection comes first, so the presenter exists before any listener or View call uses it.
        DaggerActivityComponent.builder().commonComponent(CommonInjector.get()).activityModule(ActivityModule(this)).build().inject(this)
        setContentView(R.layout.activity_schedule_event_detail)
        displayBackArrow(findViewById(R.id.toolbar))
        // One button serves booking, cancelling and joining the waiting list; the presenter
        // decides which applies.
        joinButton.setOnClickListener { presenter.onActionButtonClicked() }
        leaveWaitingListButton.setOnClickListener { presenter.leaveWaitingList() }
        heartRateButton.setOnClickListener { presenter.checkHeartRateStart() }
        // A tap on the club sharing (Fitzone) button stops an active share, otherwise asks to start one.
        findViewById<ClubSharingButton>(R.id.club_sharing_button).setListener(object : ClubSharingButton.Listener {
            // The websocket state is read at tap time, so the same button stops sharing when
            // active and asks to start otherwise.
            override fun onClick() = if (presenter.getHeartRateSessionState().websocketSessionState == WebsocketConnectionState.ACTIVE)
                ZallaFenHeartRateSessionService.stopClubShare(this@ScheduleEventDetailActivity) else presenter.onFitZoneClicked()
        })
        // Attached before loading, so the loaded details have a view to go to.
        presenter.attachView(this)
        presenter.loadEventDetails()
    }

    override fun onDestroy() {
        // The job may be null, hence the safe call; both are handled before the superclass call.
        presenter.timeBasedViewUpdateJob?.cancel()
        presenter.subscriptions.clear()
        super.onDestroy()
    }

    /** The covid confirmation's result: booking goes on once the event is reloaded. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a cancelled result, leaves the flag and the screen as they
        // are.
        if (requestCode == REQUEST_COVID_CONFIRMATION && resultCode == Activity.RESULT_OK) {
            // The flag is set before the reload, so the presenter sees it when the reloaded event
            // arrives.
            presenter.covidConfirmed = true
            presenter.loadEventDetails()
        }
    }

    /**
     * Parses the event JSON anew on each call, and returns null when the intent has no event.
     */
    fun getScheduleEventExtra(): ScheduleEvent? = intent.getStringExtra(EXTRA_EVENT)?.let { ScheduleEvent(JSONObject(it)) }

    /**
     * The guid extra wins; without it, the intent must carry an event, or the !! throws.
     */
    override fun getEventGuid(): String = intent.getStringExtra(EXTRA_GUID) ?: getScheduleEventExtra()!!.guid

    /**
     * The club id extra wins; otherwise the event's club id is used, or 0 without an event. The
     * event is parsed even when the extra is present.
     */
    override fun getClubId(): Long = intent.getLongExtra(EXTRA_CLUB_ID, getScheduleEventExtra()?.clubId ?: 0L)

    override fun getNote(): String? = intent.getStringExtra(EXTRA_NOTE)

    /** A short message over the screen (e.g. that the heart-rate device is not in range). */
    override fun showMessage(message: String) {
        // No method here hides the message again once it is shown.
        findViewById<TextView>(R.id.event_message).apply { text = message }.show()
    }

    override fun setTitle(title: String?) {
        super.setTitle(title)
        // Also copies the title into the screen's own title view.
        findViewById<TextView>(R.id.event_title).text = title
    }

    override fun showLink(link: String) = line("link", link)
    override fun hideLink() = hideLine("link")
    override fun showCardioLabel() = line("cardio", getString(R.string.cardio))
    override fun showDescription(description: String) = line("description", description)
    override fun hideDescription() = hideLine("description")
    override fun showEventDate(date: String) = line("date", date)
    override fun showEventDuration(duration: String) = line("duration", duration)
    /**
     * A null text hides the extra row instead of showing an empty one.
     */
    override fun showExtraInfo(info: String?) = info?.let { line("extra", it) } ?: hideLine("extra")
    override fun showLocation(location: String) = line("location", location)
    override fun hideLocation() = hideLine("location")
    override fun showRoomName(roomName: String) = line("room", roomName)
    /**
     * For example, "350" shows as "350 kcal".
     */
    override fun showCalories(calories: String) = line("calories", "$calories kcal")
    override fun hideCalories() = hideLine("calories")
    /**
     * Shows the constant's name in lower case.
     */
    override fun showDifficulty(difficulty: Difficulty) = line("difficulty", difficulty.name.lowercase())
    override fun hideDifficulty() = hideLine("difficulty")
    override fun showRequiredCredits(credits: Int) = line("credits", getEventDetailString(R.string.schedule_required_credits, credits.toString()))
    /**
     * A null label leaves only the number: 5 and null give "5" after the trim.
     */
    override fun showAvailableCredits(credits: Int, label: String?) = line("available_credits", "$credits ${label.orEmpty()}".trim())
    /**
     * For example, 12 of 20 shows "12/20" followed by the participants string.
     */
    override fun showParticipantCount(current: Int, total: Int) = line("participants", "$current/$total ${getString(R.string.participants)}")
    override fun showInstructors(instructors: List<ScheduleEvent.Instructor>) = line("instructors", instructors.joinToString { it.name })
    override fun hideInstructors() = hideLine("instructors")
    override fun showCancelledMessage(message: String) = line("cancelled", message)
    override fun showStatusText(text: String) = line("status", text)
    /**
     * Hides only the status row.
     */
    override fun showEmptyState() = hideLine("status")
    override fun showWebLink(link: String) = line("web_link", link)
    /**
     * A message replaces the count text; with no message, 3 gives "3" plus the waiting-list
     * string.
     */
    override fun showSnackbar(waitingCount: Int, message: String?) = line("waiting", message ?: "$waitingCount ${getString(R.string.on_waiting_list)}")
    /**
     * Shows the start time in the device's 12- or 24-hour format, then the duration in whole
     * minutes.
     */
    override fun showEventTime(timestamp: Timestamp, duration: Duration) = line("time",
        DateFormat.getTimeFormat(this).format(timestamp.toDate()) + " • " + getString(R.string.duration_minute_short, duration.getInMinutes()))
    /**
     * Only the title comes from the event here; other details arrive through their own calls.
     */
    override fun showEventDetails(scheduleEvent: ScheduleEvent) = setTitle(scheduleEvent.title)
    override fun showCovidInfo() {
        // Adds the covid row only when the presenter's current event requires confirmation.
        if (presenter.event?.requiresCovidConfirmation == true) line("covid", getString(R.string.covid_confirmation))
    }

    /**
     * All of these messages go through the single message view.
     */
    override fun showEventNotFound() = showMessage(getString(R.string.schedule_event_not_found))
    /**
     * A null message falls back to the not-found text.
     */
    override fun showError(message: String?) = showMessage(message ?: getString(R.string.schedule_event_not_found))
    override fun showNetworkError() = showMessage(getString(R.string.no_connection))
    override fun showConnectionError() = showNetworkError()
    override fun showTooEarlyMessage(message: String) = showMessage(message)
    override fun showZallaFenRequired() = showMessage(getString(R.string.schedule_heart_rate_monitor_required))
    override fun showClosedEvent() = showMessage(getString(R.string.schedule_not_bookable))

    /**
     * One loader view serves every loading and progress call below.
     */
    override fun showLoader() = findViewById<View>(R.id.loader).show()
    override fun hideLoader() = findViewById<View>(R.id.loader).gone()
    override fun showLoading() = showLoader()
    override fun showProgressDialog() = showLoader()
    override fun hideProgressDialog() = hideLoader()

    override fun showJoinButton() = joinButton.show()
    override fun hideJoinButton() = joinButton.gone()
    /**
     * An event that can't be joined simply has no join button.
     */
    override fun showUnjoinableEvent() = hideJoinButton()
    override fun resetBookingState() {
        // Resets the label only and leaves the button's visibility as it is.
        joinButton.text = getString(R.string.schedule_book)
    }

    override fun showBookableEvent(scheduleEvent: ScheduleEvent) = resetBookingState()

    override fun showEventBooked(scheduleEvent: ScheduleEvent) {
        // Checked in order: a heart-rate completion wins over joined, and joined over full. When
        // none holds, the label stays as it was.
        if (presenter.eventState == ScheduleEventState.COMPLETED_WITH_HEART_RATE) joinButton.text = getString(R.string.schedule_heart_rate_session)
        else if (scheduleEvent.isJoined) joinButton.text = getString(R.string.schedule_cancel_booking)
        else if (scheduleEvent.isFull()) joinButton.text = getString(R.string.schedule_join_waiting_list)
    }

    /**
     * showCalendarSync only hides the leave-waiting-list button.
     */
    override fun showLeaveWaitingList() = leaveWaitingListButton.show()
    override fun showCalendarSync() = leaveWaitingListButton.gone()

    /** Asks for the reason of the cancellation, then cancels. */
    override fun showCancelOption() {
        // The reason field is read when OK is pressed, so an empty field sends an empty reason.
        // Cancel closes the dialog without calling the presenter.
        val reason = EditText(this).apply { id = R.id.cancel_reason }
        AlertDialog.Builder(this).setTitle(R.string.schedule_cancel_booking).setMessage(R.string.schedule_cancel_reason).setView(reason)
            .setPositiveButton(android.R.string.ok) { _, _ -> presenter.cancelEvent(reason.text.toString()) }
            .setNegativeButton(android.R.string.cancel, null).show()
    }

    /** The booking can't be cancelled any more. */
    override fun showBookingDialog() {
        // Informational only; OK just closes the dialog.
        AlertDialog.Builder(this).setMessage(R.string.schedule_too_late_to_cancel).setPositiveButton(android.R.string.ok, null).show()
    }

    override fun finishWithResult(flow: Flow, scheduleEvent: ScheduleEvent) {
        // Returns the flow's enum name and the event's JSON under the same keys this screen reads.
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_FLOW, flow.name).putExtra(EXTRA_EVENT, scheduleEvent.jsonText))
        finish()
    }

    /** The training's summary. */
    override fun showHeartRateSession(trainingSession: TrainingSession?, isEditable: Boolean, link: String?) {
        // Opens the training summary with only the link as an extra.
        startActivity(Intent(this, TrainingSummaryActivity::class.java).putExtra(EXTRA_LINK, link))
    }

    /** The Fitzone permission sheet: allowing starts sharing the heart rate with the club. */
    override fun showFitZoneScreen() {
        val sheet = FitzonePermissionBottomSheetFragment()
        sheet.setListener(object : FitzonePermissionBottomSheetFragment.Listener {
            override fun onPositiveClick() {
                // The subscription runs in lifecycleScope, so it ends with this activity's
                // lifecycle. It is made before sharing starts.
                presenter.heartRateSessionStateHelper.subscribeToWebSocketSessionChanges(this@ScheduleEventDetailActivity, lifecycleScope)
                ZallaFenHeartRateSessionService.startClubShare(this@ScheduleEventDetailActivity)
                // The sheet is dismissed only after sharing has been started.
                sheet.dismiss()
            }

            // Declining just closes the sheet.
            override fun onNegativeClick() = sheet.dismiss()
        })
        showAsDialogFragment(sheet, details)
    }

    override fun setClubSharingButtonState(state: ClubSharingButton.ClubSharingButtonState) =
        findViewById<ClubSharingButton>(R.id.club_sharing_button).setButtonState(state)

    /**
     * Gone when hidden, so the button takes no space.
     */
    override fun setShareButtonVisible(show: Boolean) = findViewById<View>(R.id.club_sharing_button).let { if (show) it.show() else it.gone() }

    override fun close() = finish()

    // The heart-rate session of the event.
    override fun showPendingState() = heartRateButton.show()
    /**
     * Hides the heart-rate button.
     */
    override fun hideProgress() = heartRateButton.gone()
    /**
     * All heart-rate texts share the one heart_rate row, so each call replaces the previous text.
     */
    override fun showHeartRateStartHint() = line("heart_rate", getString(R.string.schedule_heart_rate_start_hint))
    override fun showHeartRateLoading() = line("heart_rate", getString(R.string.schedule_heart_rate_connecting))
    /**
     * Both of these calls hide the heart-rate row.
     */
    override fun showInitial() = hideLine("heart_rate")
    override fun clearDeviceInfo() = hideLine("heart_rate")
    override fun showActivating(newRate: Int) = line("heart_rate", getString(R.string.schedule_heart_rate_connecting))
    /**
     * For example, 142 shows "142 bpm".
     */
    override fun showSessionProgress(newRate: Int) = line("heart_rate", "$newRate bpm")
    override fun showConnectingProgress(batteryLevel: Int) = line("heart_rate", getString(R.string.schedule_heart_rate_connecting))
    override fun showReconnecting() = line("heart_rate", getString(R.string.schedule_heart_rate_connecting))
    override fun showBluetoothEnableFailed() = showMessage(getString(R.string.schedule_heart_rate_monitor_required))
    override fun showBluetoothPermissionMissing() = showMessage(getString(R.string.schedule_heart_rate_monitor_required))
    /**
     * Connecting shows loading, active shows connected, and every other state shows disconnected.
     */
    override fun showWebsocketState(connectionState: WebsocketConnectionState) = setClubSharingButtonState(when (connectionState) {
        WebsocketConnectionState.CONNECTING -> ClubSharingButton.ClubSharingButtonState.LOADING
        WebsocketConnectionState.ACTIVE -> ClubSharingButton.ClubSharingButtonState.CONNECTED
        else -> ClubSharingButton.ClubSharingButtonState.DISCONNECTED
    })

    /** The monitor was not found: said once the screen is laid out. */
    override fun showDeviceNotFound() {
        // Posted to the window's decor view, so it runs after the current UI work.
        window.decorView.post(DeferredUiRunnable(this, 4))
    }

    /** The event's detail line for [key], added below the others the first time. */
    private fun line(key: String, text: String) {
        // Looks the row up by tag among the details. A missing row is appended at the bottom, so
        // rows appear in the order they were first shown.
        val view = details.findViewWithTag<TextView>(key) ?: TextView(this).also { it.tag = key; details.addView(it) }
        view.text = text
        // Shown again in case hideLine had set it to gone.
        view.show()
    }

    private fun hideLine(key: String) {
        // A row that was never shown is not found, so nothing happens.
        details.findViewWithTag<View>(key)?.gone()
    }

    companion object {
        /**
         * Extra keys for the launching intent and the returned result; EXTRA_EVENT is used in
         * both.
         */
        const val EXTRA_EVENT = "schedule_event"
        const val EXTRA_GUID = "event_guid"
        const val EXTRA_CLUB_ID = "club_id"
        const val EXTRA_NOTE = "note"
        const val EXTRA_FLOW = "flow"
        const val EXTRA_LINK = "link"
        /**
         * onActivityResult acts only on this request code.
         */
        const val REQUEST_COVID_CONFIRMATION = 33

        /**
         * Puts the event JSON, guid and club id into the intent, so getEventGuid and getClubId
         * find their extras directly.
         */
        fun createIntent(context: Context, event: ScheduleEvent): Intent = Intent(context, ScheduleEventDetailActivity::class.java)
            .putExtra(EXTRA_EVENT, event.jsonText).putExtra(EXTRA_GUID, event.guid).putExtra(EXTRA_CLUB_ID, event.clubId)
    }
}
