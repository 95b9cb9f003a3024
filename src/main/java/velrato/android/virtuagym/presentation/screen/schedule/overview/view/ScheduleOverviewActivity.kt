/*
 * Builds the schedule list one week at a time from events that are fetched once per screen.
 * onCreate draws the current week straight away with no events, then redraws it when the club's
 * events arrive. showWeek turns the events and weekOffset into header, event or empty-day rows
 * plus the week-end row, and hands them to the adapter. Tapping an event opens its detail screen,
 * and tapping the week-end row moves one week forward.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.view

import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import rx.subscriptions.CompositeSubscription
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.presentation.screen.schedule.detail.model.ScheduleEventRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.ScheduleEventDetailActivity
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.item.ScheduleEmptyItem
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.item.ScheduleEventItem
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.item.ScheduleHeaderItem
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.item.ScheduleWeekEndItem
import velrato.android.virtuagym.pro.wenterprisessl.R
import java.util.Calendar
import javax.inject.Inject

/**
 * The club's schedule, one week at a time: each day from today (or the week's first day) to the week's last day
 * with its events or an empty-day row, then the week-end row that moves on to the next week.
 */
class ScheduleOverviewActivity : BaseActivity(), ScheduleEventItemViewHolder.EventItemListener,
    ScheduleWeekEndItemDeletegateAdapter.ViewHolder.WeekEndItemListener {

    @Inject
    lateinit var interactor: ScheduleEventRetrieveInteractor

    /**
     * Gets the activity twice, since it is both the event row listener and the week-end row
     * listener.
     */
    val adapter = ScheduleEventAdapter(this, this)
    private val subscriptions = CompositeSubscription()
    /**
     * Holds every fetched event, and each redraw filters it per day; it stays empty until
     * retrieval succeeds.
     */
    private var events: List<ScheduleEvent> = emptyList()
    /**
     * Counts the weeks ahead of the current one. At 0 the list starts at today, so only the rest
     * of this week is shown.
     */
    private var weekOffset = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.obtain(this).inject(this)
        setContentView(R.layout.activity_schedule_overview)
        findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.schedule)
        findViewById<RecyclerView>(R.id.schedule_list).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        // Draws the week before the events load, so each day first shows its empty-day row.
        showWeek()
        // Falls back to the primary club stored in the prefs when the intent carries no club, or
        // to 0 if none is stored.
        val clubId = intent.getLongExtra(EXTRA_CLUB_ID, VelratoAppBase.prefs().getLong("profile.primary_super_club", 0L))
        subscriptions.add(interactor.retrieveEvents(clubId).applySchedulers().subscribe({
            events = it
            showWeek()
        }, OnErrorLogException()))
    }

    override fun onDestroy() {
        // Unsubscribes so a late retrieval result can't redraw a destroyed screen.
        subscriptions.clear()
        super.onDestroy()
    }

    private fun showWeek() {
        val day = Calendar.getInstance()
        // Later weeks start on their first day. With offset 1 and Monday as the first day, a
        // Thursday becomes the next week's Monday.
        if (weekOffset > 0) {
            day.add(Calendar.WEEK_OF_YEAR, weekOffset)
            day.set(Calendar.DAY_OF_WEEK, day.firstDayOfWeek)
        }
        val items = ArrayList<ListItem>()
        // Runs at least once, so a week that starts on its first day still yields all seven days.
        // Starting on a Thursday with Monday first, it yields Thursday to Sunday.
        do {
            val header = ScheduleHeaderItem(DateFormat.getLongDateFormat(this).format(day.time))
            items.add(header)
            // Compares by year and day of year, so an event's time within the day doesn't matter.
            val dayEvents = events.filter { sameDay(it.startTime.toCalendar(), day) }
            if (dayEvents.isEmpty()) items.add(ScheduleEmptyItem(header, getString(R.string.schedule_no_classes)))
            else dayEvents.forEach { items.add(ScheduleEventItem(header, it)) }
            day.add(Calendar.DAY_OF_YEAR, 1)
        } while (day.get(Calendar.DAY_OF_WEEK) != day.firstDayOfWeek)
        items.add(ScheduleWeekEndItem())
        adapter.setItems(items)
    }

    private fun sameDay(a: Calendar, b: Calendar) =
        a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)

    override fun onEventItemClicked(item: ScheduleEventItem) {
        startActivity(ScheduleEventDetailActivity.createIntent(this, item.event))
    }

    override fun onWeekEndItemClicked() {
        // Only ever increases, so the list never returns to an earlier week.
        weekOffset++
        showWeek()
    }

    companion object {
        const val EXTRA_CLUB_ID = "club_id"
    }
}
