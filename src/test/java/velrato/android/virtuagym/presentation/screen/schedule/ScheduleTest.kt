package velrato.android.virtuagym.presentation.screen.schedule

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventState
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

    private val server = ApiServerStandIn().start()

    @After
    fun stop() = server.shutdown()

    /** An event of club 5 an hour from now, for an hour. */
    private fun addEvent(guid: String, title: String, extra: JSONObject.() -> Unit = {}) {
        val start = System.currentTimeMillis() / 1000 + 3600
        server.add("club/5/event", JSONObject().put("guid", guid).put("club_id", 5).put("title", title).put("start", start)
            .put("end", start + 3600).put("max_participants", 2).put("participant_count", 1)
            .put("instructors", JSONArray().put(JSONObject().put("id", 1).put("name", "Ann"))).apply(extra))
    }

    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < deadline) { Thread.sleep(10); ShadowLooper.idleMainLooper() }
    }

    @Test
    fun theListShowsTheDaysEventsEmptyDaysAndTheWeekEndAndOpensAnEventsDetail() {
        addEvent("g1", "Spinning")
        val intent = Intent(RuntimeEnvironment.getApplication(), ScheduleOverviewActivity::class.java).putExtra(ScheduleOverviewActivity.EXTRA_CLUB_ID, 5L)
        val activity = Robolectric.buildActivity(ScheduleOverviewActivity::class.java, intent).setup().get()
        waitFor { activity.adapter.items.any { it is ScheduleEventItem } }
        val items = activity.adapter.items
        // Today: its header, then its event; then the week's other days and the week's end.
        assertTrue(items[0] is ScheduleHeaderItem && (items[1] as ScheduleEventItem).event.title == "Spinning")
        assertTrue(items.last() is ScheduleWeekEndItem)
        assertEquals(items.count { it is ScheduleHeaderItem } - 1, items.count { it is ScheduleEmptyItem })

        val list = activity.findViewById<RecyclerView>(R.id.schedule_list)
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 5000)
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Spinning", row.findViewById<TextView>(R.id.event_title).text.toString())
        assertEquals("Ann", row.findViewById<TextView>(R.id.event_instructor).text.toString())
        assertEquals("1/2 participants", row.findViewById<TextView>(R.id.event_participants).text.toString())
        row.performClick()
        val detailIntent = shadowOf(activity).nextStartedActivity
        val detail = Robolectric.buildActivity(ScheduleEventDetailActivity::class.java, detailIntent).setup().get()
        assertEquals("Spinning", detail.findViewById<TextView>(R.id.event_title).text.toString())
        assertEquals("g1", detail.getEventGuid())
        assertEquals(5L, detail.getClubId())
        // The device-not-in-range message of a heart-rate session.
        detail.showMessage(detail.getString(R.string.bluetooth_device_not_in_range))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.event_message).visibility)

        // The week's end row moves on to the next week, whose seven days have no classes.
        list.findViewHolderForAdapterPosition(items.size - 1)!!.itemView.findViewById<View>(R.id.button).performClick()
        assertEquals(7, activity.adapter.items.count { it is ScheduleEmptyItem })
        assertEquals(7, activity.adapter.items.count { it is ScheduleHeaderItem })
    }

    @Test
    fun bookingCancellingAndTheWaitingListChangeTheEventOnTheServer() {
        addEvent("g1", "Yoga")
        addEvent("g2", "Boxing") { put("participant_count", 2) }
        val interactor = ScheduleEventRetrieveInteractor(ScheduleEventRetrieveInteractor.ApiClient(ApiRequester()))
        fun state(guid: String) = interactor.retrieveEvent(guid, 5).toBlocking().value()!!.getState(1)
        fun stored(guid: String) = server.collection("club/5/event").values.first { it.getString("guid") == guid }

        assertEquals(ScheduleEventState.BOOKABLE, state("g1"))
        interactor.joinEvent("g1", 5).toBlocking().value()
        assertEquals(ScheduleEventState.BOOKED, state("g1"))
        assertEquals(2, stored("g1").getInt("participant_count"))
        interactor.cancelEvent("g1", 5, "Ill").toBlocking().value()
        assertEquals(ScheduleEventState.BOOKABLE, state("g1"))
        assertEquals("Ill", stored("g1").getString("cancel_reason"))

        // A full event can't be booked, only waited for.
        assertEquals(ScheduleEventState.FULL, state("g2"))
        val error = runCatching { interactor.joinEvent("g2", 5).toBlocking().value() }.exceptionOrNull()!!
        assertEquals(409, ((error as? HttpError) ?: error.cause as HttpError).response.statusCode)
        interactor.joinWaitingList("g2", 5).toBlocking().value()
        assertEquals(ScheduleEventState.ON_WAITING_LIST_FULL, state("g2"))
        interactor.leaveWaitingList("g2", 5).toBlocking().value()
        assertEquals(ScheduleEventState.FULL, state("g2"))
        assertFalse(stored("g2").getBoolean("on_waiting_list"))
        assertNull(interactor.retrieveEvent("nope", 5).toBlocking().value())
    }
}
