/*
 * Renders the placeholder row of the schedule list for a day without classes. onCreateViewHolder
 * inflates the empty-day layout into a plain holder, and onBindViewHolder copies the message
 * carried by the ScheduleEmptyItem into its message text view.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.view

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.inflate
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.item.ScheduleEmptyItem
import velrato.android.virtuagym.pro.wenterprisessl.R
import kotlinx.android.synthetic.main.view_holder_schedule_empty_day.view.*

/**
 * Adapter that shows a message in case there are no classes for a schedule day.
 */
class ScheduleEmptyDayItemDeletegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.view_holder_schedule_empty_day)
        return ScheduleEmptyDayItemViewHolder(view)
    }

    // Both casts throw ClassCastException if a holder or item of another kind is passed in, so the
    // caller must route only ScheduleEmptyItem rows here.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        val listHolder = holder as ScheduleEmptyDayItemViewHolder
        val emptyItem = item as ScheduleEmptyItem
        listHolder.itemView.message.text = emptyItem.message
    }

    class ScheduleEmptyDayItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
