package velrato.android.virtuagym.presentation.screen.schedule.detail.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import org.json.JSONObject
import velrato.android.activity_core.domain.db.activity.ActivityFunctions.getEventDetailString
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.show
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.pro.wenterprisessl.R

/**
 * The detail screen of a schedule event: the event passed in the extras, its details, messages and the booking
 * button. Its view methods are the ones ScheduleEventDetailPresenter.View asks for.
 */
class ScheduleEventDetailActivity : BaseActivity() {

    private val details by lazy { findViewById<LinearLayout>(R.id.event_details) }
    private val joinButton by lazy { findViewById<Button>(R.id.join_button) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.obtain(this).inject(this)
        setContentView(R.layout.activity_schedule_event_detail)
        displayBackArrow(findViewById(R.id.toolbar))
        getScheduleEventExtra()?.let { event ->
            setTitle(event.title)
            event.link?.let { showLink(it) } ?: hideLink()
            showEventTime(event.startTime, event.getDuration())
        }
    }

    fun getScheduleEventExtra(): ScheduleEvent? = intent.getStringExtra(EXTRA_EVENT)?.let { ScheduleEvent(JSONObject(it)) }

    fun getEventGuid(): String = intent.getStringExtra(EXTRA_GUID) ?: getScheduleEventExtra()!!.guid

    fun getClubId(): Long = intent.getLongExtra(EXTRA_CLUB_ID, getScheduleEventExtra()?.clubId ?: 0L)

    fun getNote(): String? = intent.getStringExtra(EXTRA_NOTE)

    /** A short message over the screen (e.g. that the heart-rate device is not in range). */
    fun showMessage(message: String) {
        findViewById<TextView>(R.id.event_message).apply { text = message }.show()
    }

    fun setTitle(title: String?) {
        findViewById<Toolbar>(R.id.toolbar).title = title
        findViewById<TextView>(R.id.event_title).text = title
    }

    fun showLink(link: String) = line("link", link)
    fun hideLink() = hideLine("link")
    fun showCardioLabel() = line("cardio", getString(R.string.cardio))
    fun showDescription(description: String) = line("description", description)
    fun hideDescription() = hideLine("description")
    fun showEventDate(date: String) = line("date", date)
    fun showEventDuration(duration: String) = line("duration", duration)
    fun showExtraInfo(info: String?) = info?.let { line("extra", it) } ?: hideLine("extra")
    fun showLocation(location: String) = line("location", location)
    fun hideLocation() = hideLine("location")
    fun showRoomName(roomName: String) = line("room", roomName)
    fun showCalories(calories: String) = line("calories", calories)
    fun hideCalories() = hideLine("calories")
    fun hideDifficulty() = hideLine("difficulty")
    fun showRequiredCredits(credits: Int) = line("credits", getEventDetailString(R.string.schedule_required_credits, credits.toString()))
    fun showAvailableCredits(credits: Int, label: String?) = line("available_credits", "$credits ${label.orEmpty()}".trim())
    fun showParticipantCount(current: Int, total: Int) = line("participants", "$current/$total ${getString(R.string.participants)}")
    fun showInstructors(instructors: List<ScheduleEvent.Instructor>) = line("instructors", instructors.joinToString { it.name })
    fun hideInstructors() = hideLine("instructors")
    fun showCancelledMessage(message: String) = line("cancelled", message)
    fun showEventTime(timestamp: Timestamp, duration: Duration) = line("time",
        DateFormat.getTimeFormat(this).format(timestamp.toDate()) + " • " + getString(R.string.duration_minute_short, duration.getInMinutes()))

    fun showEventNotFound() = showMessage(getString(R.string.schedule_event_not_found))
    fun showError(message: String?) = showMessage(message ?: getString(R.string.schedule_event_not_found))
    fun showNetworkError() = showMessage(getString(R.string.no_connection))
    fun showTooEarlyMessage(message: String) = showMessage(message)

    fun showLoader() = findViewById<View>(R.id.loader).show()
    fun hideLoader() = findViewById<View>(R.id.loader).gone()
    fun showProgressDialog() = showLoader()
    fun hideProgressDialog() = hideLoader()

    fun showJoinButton() = joinButton.show()
    fun hideJoinButton() = joinButton.gone()
    fun resetBookingState() {
        joinButton.text = getString(R.string.schedule_book)
    }

    fun showEventBooked(scheduleEvent: ScheduleEvent) {
        if (scheduleEvent.isJoined) joinButton.text = getString(R.string.schedule_cancel_booking)
    }

    fun close() = finish()

    /** The event's detail line for [key], added below the others the first time. */
    private fun line(key: String, text: String) {
        val view = details.findViewWithTag<TextView>(key) ?: TextView(this).also { it.tag = key; details.addView(it) }
        view.text = text
        view.show()
    }

    private fun hideLine(key: String) {
        details.findViewWithTag<View>(key)?.gone()
    }

    companion object {
        const val EXTRA_EVENT = "schedule_event"
        const val EXTRA_GUID = "event_guid"
        const val EXTRA_CLUB_ID = "club_id"
        const val EXTRA_NOTE = "note"

        fun createIntent(context: Context, event: ScheduleEvent): Intent = Intent(context, ScheduleEventDetailActivity::class.java)
            .putExtra(EXTRA_EVENT, event.jsonText).putExtra(EXTRA_GUID, event.guid).putExtra(EXTRA_CLUB_ID, event.clubId)
    }
}
