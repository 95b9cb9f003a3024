/*
 * Robolectric tests for the class schedule. ApiServerStandIn holds club 5's events and club
 * records as JSON; each test seeds it, opens the overview or detail screen, and then checks both
 * the views and what the server stored after each request. Membership comes from shared
 * preferences plus a club row in the app database. Heart-rate state lives in the static
 * sessionState of ZallaFenHeartRateSessionService, so tests that set it reset it in a finally
 * block. Screens load asynchronously, so steps poll with waitFor, which also runs the main looper.
 */
package velrato.android.virtuagym.presentation.screen.schedule

import android.content.DialogInterface
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import velrato.android.activity_core.activity
import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionDataMapper
import velrato.android.activity_core.trainingsessions.domain.HeartRateCardioSessionInteractor
import velrato.android.activity_core.row
import velrato.android.activity_core.storeActivities
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.injection.CommonInjector
import velrato.android.features.heartrate.domain.model.HeartRate
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.features.heartrate.presentation.widget.bottomsheet.FitzonePermissionBottomSheetFragment
import velrato.android.features.zallafen.domain.heartrate.ZallaFenHeartRateSessionService
import velrato.android.virtuagym.domain.sync.task.clubevent.ClubEventSyncTask
import velrato.android.virtuagym.presentation.screen.training.summary.view.TrainingSummaryActivity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.stubs.server.ApiServerStandIn
import velrato.android.virtuagym.presentation.screen.schedule.detail.model.ScheduleEventRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.ScheduleEventDetailActivity
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.item.ScheduleEmptyItem
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.item.ScheduleEventItem
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.item.ScheduleHeaderItem
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.item.ScheduleWeekEndItem
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.ScheduleOverviewActivity
import velrato.android.virtuagym.pro.wenterprisessl.R

@RunWith(RobolectricTestRunner::class)
class ScheduleTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own started server, which
     * stop shuts down afterwards.
     */
    private val server = ApiServerStandIn().start()

    @After
    fun stop() = server.shutdown()

    /** An event of club 5 an hour from now, for an hour. */
    private fun addEvent(guid: String, title: String, extra: JSONObject.() -> Unit = {}) {
        // Times are epoch seconds: with now at 1,000,000 s, start is 1,003,600 and end is
        // 1,007,200. One of two places is taken, so booking is open. extra runs last, so a test
        // can replace start, end, participant_count or any other field.
        val start = System.currentTimeMillis() / 1000 + 3600
        server.add("club/5/event", JSONObject().put("guid", guid).put("club_id", 5).put("title", title).put("start", start)
            .put("end", start + 3600).put("max_participants", 2).put("participant_count", 1)
            .put("instructors", JSONArray().put(JSONObject().put("id", 1).put("name", "Ann"))).apply(extra))
    }

    /**
     * Polls for up to 5 s, sleeping 10 ms a turn and running due main-looper tasks so that results
     * posted to the main thread arrive. A timeout returns quietly, and the next assertion then
     * fails.
     */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < deadline) { Thread.sleep(10); ShadowLooper.idleMainLooper() }
    }

    @Test
    fun theListShowsTheDaysEventsEmptyDaysAndTheWeekEndAndOpensAnEventsDetail() {
        addEvent("g1", "Spinning")
        // The club record gives the detail screen its location while the user is no member.
        server.add("club", JSONObject().put("id", 5).put("name", "Club Five"))
        val intent = Intent(RuntimeEnvironment.getApplication(), ScheduleOverviewActivity::class.java).putExtra(ScheduleOverviewActivity.EXTRA_CLUB_ID, 5L)
        val activity = Robolectric.buildActivity(ScheduleOverviewActivity::class.java, intent).setup().get()
        waitFor { activity.adapter.items.any { it is ScheduleEventItem } }
        val items = activity.adapter.items
        // Today: its header, then its event; then the week's other days and the week's end.
        assertTrue(items[0] is ScheduleHeaderItem && (items[1] as ScheduleEventItem).event.title == "Spinning")
        assertTrue(items.last() is ScheduleWeekEndItem)
        // There is one more header than empty items, since today's header is filled by its event;
        // for example, 4 headers and 3 empty items.
        assertEquals(items.count { it is ScheduleHeaderItem } - 1, items.count { it is ScheduleEmptyItem })

        val list = activity.findViewById<RecyclerView>(R.id.schedule_list)
        // The list is measured and laid out by hand so its view holders get bound; 5000 px is tall
        // enough for every row, including the week-end row used below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 5000)
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Spinning", row.findViewById<TextView>(R.id.event_title).text.toString())
        assertEquals("Ann", row.findViewById<TextView>(R.id.event_instructor).text.toString())
        // Built from participant_count 1 and max_participants 2.
        assertEquals("1/2 participants", row.findViewById<TextView>(R.id.event_participants).text.toString())
        row.performClick()
        // nextStartedActivity takes the intent the row click started, which then opens the detail
        // screen.
        val detailIntent = shadowOf(activity).nextStartedActivity
        val detail = Robolectric.buildActivity(ScheduleEventDetailActivity::class.java, detailIntent).setup().get()
        assertEquals("Spinning", detail.findViewById<TextView>(R.id.event_title).text.toString())
        // The presenter loads the event and, for a user who is no member, the club's name from the API.
        waitFor { detail.line("location") != null }
        assertEquals("Club Five", detail.line("location"))
        assertEquals("Ann", detail.line("instructors"))
        assertTrue(detail.line("participants")!!.startsWith("1/2"))
        // No membership is set up in this test, so the join button stays gone.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.join_button).visibility)
        assertNull(detail.line("cancelled"))
        // Once loaded, neither the loader nor a message is left on the screen.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.loader).visibility)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.event_message).visibility)
        // The heart-rate monitor not found: the screen posts the device-not-in-range message.
        detail.showDeviceNotFound()
        ShadowLooper.idleMainLooper()
        assertEquals(detail.getString(R.string.bluetooth_device_not_in_range), detail.findViewById<TextView>(R.id.event_message).text.toString())

        // The week's end row moves on to the next week, whose seven days have no classes.
        list.findViewHolderForAdapterPosition(items.size - 1)!!.itemView.findViewById<View>(R.id.button).performClick()
        // Each of that week's seven days gets a header and an empty item.
        assertEquals(7, activity.adapter.items.count { it is ScheduleEmptyItem })
        assertEquals(7, activity.adapter.items.count { it is ScheduleHeaderItem })
    }

    /**
     * Returns the text of the TextView tagged with key in the details list, or null when there is
     * no such view or it is not visible; so null means the line is not shown.
     */
    private fun ScheduleEventDetailActivity.line(key: String): String? =
        findViewById<LinearLayout>(R.id.event_details).findViewWithTag<TextView>(key)?.takeIf { it.visibility == View.VISIBLE }?.text?.toString()

    private fun openDetail(guid: String) = Robolectric.buildActivity(ScheduleEventDetailActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ScheduleEventDetailActivity::class.java)
            .putExtra(ScheduleEventDetailActivity.EXTRA_GUID, guid).putExtra(ScheduleEventDetailActivity.EXTRA_CLUB_ID, 5L)).setup().get()

    /**
     * Reads the server's current copy of the event, so assertions see what the screen's requests
     * changed; first throws when no event has the guid.
     */
    private fun stored(guid: String) = server.collection("club/5/event").values.first { it.getString("guid") == guid }

    /** The signed-in user 1 is a member of club 5, whose name is stored. */
    private fun becomeMember() {
        VelratoAppBase.prefs().sharedPreferences.edit().putInt("profile.user_id", 1).putLong("primary_club.id", 5).commit()
        // This local club row is where the member's location, Home Gym, comes from, whereas a
        // non-member sees the server's Club Five.
        CommonInjector.get().db().execSQL("INSERT INTO club (id, name) VALUES (5, 'Home Gym')")
    }

    private fun ScheduleEventDetailActivity.tapJoin(text: String) {
        val button = findViewById<Button>(R.id.join_button)
        // Waits until the button is shown with that text; the assertion then fails clearly on a
        // timeout.
        waitFor { button.visibility == View.VISIBLE && button.text == text }
        assertEquals(text, button.text.toString())
        button.performClick()
    }

    @Test
    fun bookingCancellingWithAReasonAndTheWaitingListChangeTheEventOnTheServerAndOnScreen() {
        becomeMember()
        addEvent("g1", "Yoga") { put("cancellation_time", 600) }
        // Two of two places are taken, so the event is full and the button offers the waiting
        // list.
        addEvent("g2", "Boxing") { put("participant_count", 2) }

        val booking = openDetail("g1")
        waitFor { booking.line("location") != null }
        assertEquals("Home Gym", booking.line("location"))
        booking.tapJoin("Book")
        // The screen finishes once the booking is done, so stored then shows the server's joined
        // flag.
        waitFor { booking.isFinishing }
        assertTrue(stored("g1").getBoolean("joined"))
        assertEquals("EVENT_BOOKED", shadowOf(booking).resultIntent.getStringExtra(ScheduleEventDetailActivity.EXTRA_FLOW))
        // The sync after the booking keeps the booked events.
        assertEquals(setOf("g1"), VelratoAppBase.prefs().sharedPreferences.getStringSet(ClubEventSyncTask.BOOKED_EVENTS, null))

        val cancelling = openDetail("g1")
        cancelling.tapJoin("Cancel booking")
        // The cancel button opens a dialog; the text of its reason field is sent when the positive
        // button is pressed.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.cancel_reason)!!.setText("Ill")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { cancelling.isFinishing }
        assertEquals("Ill", stored("g1").getString("cancel_reason"))
        assertFalse(stored("g1").getBoolean("joined"))
        assertEquals("EVENT_CANCELLED", shadowOf(cancelling).resultIntent.getStringExtra(ScheduleEventDetailActivity.EXTRA_FLOW))

        // A full event: the button joins the waiting list, the screen then offers to leave it.
        val full = openDetail("g2")
        full.tapJoin("Join waiting list")
        val leave = full.findViewById<View>(R.id.leave_waiting_list_button)
        waitFor { leave.visibility == View.VISIBLE }
        assertTrue(stored("g2").getBoolean("on_waiting_list"))
        leave.performClick()
        waitFor { leave.visibility == View.GONE }
        assertFalse(stored("g2").getBoolean("on_waiting_list"))
        // Joining g2 straight through the API interactor gets status 409. The blocking call may
        // throw the HttpError itself or one wrapped as its cause, so both are tried.
        assertEquals(409, runCatching { ScheduleEventRetrieveInteractor(ScheduleEventRetrieveInteractor.ApiClient(ApiRequester()))
            .joinEvent("g2", 5).toBlocking().value() }.exceptionOrNull()!!.let { (it as? HttpError ?: it.cause as HttpError).response.statusCode })
    }

    @Test
    fun stoppingTheRecordingMarksTheEventsActivityDoneAndOpensTheSummary() {
        becomeMember()
        // A booked event whose event_id e3 ties it to the activity stored below.
        addEvent("g3", "Rowing") { put("event_id", "e3").put("joined", true).put("link", "https://club.example/rowing") }
        // activityId is the local id the activity was stored under, as row and the
        // activity_local_id query below use it.
        val (activityId) = storeActivities(activity(1) { eventId = "e3"; userId = 1 })
        // An active recording with one reading of 120: tapping Cancel booking then ends it, marks
        // the activity done ("1") and stores the reading in activity_heart_rate_session.
        ZallaFenHeartRateSessionService.sessionState.value = HeartRateSessionState(HeartRateSessionState.BluetoothSessionState.ACTIVE_RECORDING,
            recordedHeartRate = listOf(HeartRate(120, Timestamp.now())))
        try {
            val detail = openDetail("g3")
            detail.tapJoin("Cancel booking")
            waitFor { shadowOf(detail).peekNextStartedActivity() != null }
            val summary = shadowOf(detail).nextStartedActivity
            assertEquals(TrainingSummaryActivity::class.java.name, summary.component!!.className)
            assertEquals("https://club.example/rowing", summary.getStringExtra(ScheduleEventDetailActivity.EXTRA_LINK))
            assertEquals("1", row(activityId)!!["done"])
            CommonInjector.get().db().rawQuery("SELECT heart_rate_values FROM activity_heart_rate_session WHERE activity_local_id = ?",
                arrayOf(activityId.toString())).use { assertTrue(it.moveToFirst() && it.getString(0).contains("120")) }
        } finally {
            // sessionState is static, so it is reset even when an assertion fails, which keeps
            // later tests on the default state.
            ZallaFenHeartRateSessionService.sessionState.value = HeartRateSessionState()
        }
    }

    @Test
    fun aPastBookedEventWithAStoredHeartRateSessionOpensIt() {
        becomeMember()
        val now = System.currentTimeMillis() / 1000
        // Started two hours ago and ended one hour ago, so this is a past event the user joined.
        addEvent("g5", "Spinning") { put("event_id", "e5").put("joined", true).put("start", now - 7200).put("end", now - 3600).put("link", "https://club.example/spinning") }
        val synced = activity(1, remoteId = 905) { eventId = "e5"; userId = 1; done = true }
        storeActivities(synced)
        // A stored session for the activity makes the button read Heart rate session.
        HeartRateCardioSessionInteractor(ActivityHeartRateSessionDataMapper()).storeSession(synced, listOf(HeartRate(130, Timestamp.now())))
        val detail = openDetail("g5")
        detail.tapJoin("Heart rate session")
        // The summary is started on the click itself, with no wait.
        val summary = shadowOf(detail).nextStartedActivity
        assertEquals(TrainingSummaryActivity::class.java.name, summary.component!!.className)
        assertEquals("https://club.example/spinning", summary.getStringExtra(ScheduleEventDetailActivity.EXTRA_LINK))
    }

    @Test
    fun aCancelledEventShowsItsMessageAndCantBeBooked() {
        becomeMember()
        addEvent("g6", "Pilates") { put("cancelled_message", "Cancelled: the instructor is ill") }
        val detail = openDetail("g6")
        waitFor { detail.line("cancelled") != null }
        assertEquals("Cancelled: the instructor is ill", detail.line("cancelled"))
        // The screen's once-a-second update has run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val join = detail.findViewById<Button>(R.id.join_button)
        assertEquals(View.GONE, join.visibility)
        // performClick calls the listener even on a gone view, so this checks that the click
        // neither starts loading nor books on the server; optBoolean gives false when joined is
        // absent.
        join.performClick()
        assertEquals(View.GONE, detail.findViewById<View>(R.id.loader).visibility)
        assertFalse(stored("g6").optBoolean("joined"))
    }

    @Test
    fun theClubSharingButtonAsksToStartSharingAndStopsAnActiveShare() {
        addEvent("g4", "Cycling")
        server.add("club", JSONObject().put("id", 5).put("name", "Club Five"))
        val detail = openDetail("g4")
        // Sharing is switched on directly on the presenter.
        detail.presenter.fitZoneEnabled = true
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // nextStartedService removes each started service intent in turn and gives null when none
        // are left, so actions drains them; the call below drops those started while the screen
        // opened.
        fun actions() = generateSequence { app.nextStartedService?.action }.toList()
        actions()
        detail.findViewById<View>(R.id.share_button).performClick()
        ShadowLooper.idleMainLooper()
        // single fails unless exactly one permission sheet is shown.
        val sheet = detail.supportFragmentManager.fragments.filterIsInstance<FitzonePermissionBottomSheetFragment>().single()
        sheet.requireView().findViewById<View>(R.id.positive_button).performClick()
        assertEquals(listOf("action_command_start_club_share"), actions())
        try {
            // An active websocket counts as an active share: the inner circle shows, and the same
            // button now stops the share.
            ZallaFenHeartRateSessionService.sessionState.value = HeartRateSessionState(websocketSessionState = HeartRateSessionState.WebsocketConnectionState.ACTIVE)
            ShadowLooper.idleMainLooper()
            assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.inner_circle).visibility)
            detail.findViewById<View>(R.id.share_button).performClick()
            assertEquals(listOf("action_command_stop_club_share"), actions())
        } finally {
            ZallaFenHeartRateSessionService.sessionState.value = HeartRateSessionState()
        }
    }
}
