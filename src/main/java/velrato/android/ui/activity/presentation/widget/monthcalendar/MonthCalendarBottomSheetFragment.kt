/*
 * Shows a paged month calendar around a given date and hands the tapped day back through a
 * callback. Only newInstance sets the date and callback that every page reads. The pager has 25
 * month pages with the given month in the middle. Each page is rebuilt on bind from monthAt, and a
 * tap reports the day's start and closes the sheet.
 */
package velrato.android.ui.activity.presentation.widget.monthcalendar

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.TextView
import androidx.camera.core.impl.PostedAction
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.pro.wenterprisessl.R
import java.util.Calendar

/**
 * A bottom sheet with a month calendar, one month a page, to pick a day. The arrows move one month;
 * while they do, swiping is off, and it is turned on again once the page settled.
 */
class MonthCalendarBottomSheetFragment : BottomSheetDialogFragment() {

    private lateinit var date: Timestamp
    private lateinit var onDayPicked: (Timestamp) -> Unit

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_month_calendar_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without a date, as when the system recreates the fragment through its empty constructor,
        // the sheet has nothing to show and closes itself.
        if (!::date.isInitialized) return dismissAllowingStateLoss()
        val pager = view.findViewById<ViewPager2>(R.id.view_pager)
        pager.adapter = MonthAdapter()
        // Page 12 is the given month, and false jumps there with no animation.
        pager.setCurrentItem(MONTHS_AROUND, false)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                // Only the idle state counts, once a scroll, whether driven by the arrows or by a
                // swipe, has come to rest.
                if (state == ViewPager2.SCROLL_STATE_IDLE) view.post(PostedAction(this@MonthCalendarBottomSheetFragment, 24))
            }
        })
        view.findViewById<View>(R.id.previous_month).setOnClickListener { moveBy(pager, -1) }
        view.findViewById<View>(R.id.next_month).setOnClickListener { moveBy(pager, 1) }
    }

    private fun moveBy(pager: ViewPager2, months: Int) {
        // The idle callback above turns input back on.
        pager.isUserInputEnabled = false
        pager.setCurrentItem(pager.currentItem + months, true)
    }

    /**
     * Each page's Calendar starts on day 1 of its month. Position 0 is twelve months before the
     * given month, and position 24 is twelve months after.
     */
    private fun monthAt(position: Int): Calendar = date.toCalendar().apply {
        set(Calendar.DAY_OF_MONTH, 1)
        add(Calendar.MONTH, position - MONTHS_AROUND)
    }

    private inner class MonthAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = 2 * MONTHS_AROUND + 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.page_month_calendar, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val month = monthAt(position)
            holder.itemView.findViewById<TextView>(R.id.title).text = DateFormat.format("MMMM yyyy", month)
            val days = holder.itemView.findViewById<GridLayout>(R.id.days)
            // Holders are recycled, so the previous month's day cells are removed first.
            days.removeAllViews()
            // getActualMaximum gives that month's own length, from 28 to 31.
            for (day in 1..month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                days.addView(TextView(days.context).apply {
                    text = day.toString()
                    setOnClickListener {
                        // The page's Calendar is cloned, so setting the day doesn't change the
                        // month that every other cell of this page reads.
                        val picked = (month.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, day) }
                        onDayPicked(Timestamp.fromMillis(picked.timeInMillis).startOfDay())
                        dismissAllowingStateLoss()
                    }
                })
            }
        }
    }

    companion object {
        private const val MONTHS_AROUND = 12

        fun newInstance(date: Timestamp, onDayPicked: (Timestamp) -> Unit) = MonthCalendarBottomSheetFragment().apply {
            this.date = date
            this.onDayPicked = onDayPicked
        }
    }
}
