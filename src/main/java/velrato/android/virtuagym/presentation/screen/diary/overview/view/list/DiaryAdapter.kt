/*
 * Keeps one delegate per view type in delegateAdapters: key 0 for day rows and key 1 for the
 * older-days row. The day delegate renders a DiaryDayItem's date and done count and forwards taps
 * to onDayClicked. The older-days delegate only forwards taps to onOlderDaysClicked. Both
 * constructor callbacks are captured by these delegates.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.view.list

import android.text.format.DateUtils
import android.util.SparseArray
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.inflate
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryDayItem
import velrato.android.virtuagym.pro.wenterprisessl.R

/** The diary's days (view type 0, a tap opens the day) and its "older days" row (view type 1). */
class DiaryAdapter(onOlderDaysClicked: () -> Unit, onDayClicked: (DiaryDayItem) -> Unit) : MultiViewTypeAdapter() {

    override val delegateAdapters: SparseArray<ViewTypeDelegateAdapter> = SparseArray()

    init {
        delegateAdapters.put(0, object : ViewTypeDelegateAdapter {
            // The holder caches no views, so each bind looks them up again.
            override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(parent.inflate(R.layout.view_holder_diary_day)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
                // Rows of type 0 must hold a DiaryDayItem; the cast throws otherwise.
                val day = item as DiaryDayItem
                val view = holder.itemView
                // The day's start millis, formatted with weekday and date in the device's locale
                // and time zone.
                view.findViewById<TextView>(R.id.title).text = DateUtils.formatDateTime(view.context, day.dayMillis,
                    DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_WEEKDAY)
                // Example: 2 of 3 activities done passes "2/3" into the string.
                view.findViewById<TextView>(R.id.status).text =
                    view.resources.getString(R.string.training_details_activities_done, "${day.done}/${day.total}")
                // Set on each bind, which replaces a recycled holder's listener so a tap opens the
                // day now bound.
                view.setOnClickListener { onDayClicked(day) }
            }
        })
        delegateAdapters.put(1, object : ViewTypeDelegateAdapter {
            override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(parent.inflate(R.layout.view_holder_diary_older_days)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
                // The row shows no data; binding only wires the tap.
                holder.itemView.setOnClickListener { onOlderDaysClicked() }
            }
        })
    }
}
