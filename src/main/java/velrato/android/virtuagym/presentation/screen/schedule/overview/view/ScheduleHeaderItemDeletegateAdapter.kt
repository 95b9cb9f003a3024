/*
 * Renders a day header row in the schedule list. The layout is inflated on creation and, on bind,
 * the ScheduleHeaderItem's title is written into the day_title text view.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.view

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.inflate
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.item.ScheduleHeaderItem
import velrato.android.virtuagym.pro.wenterprisessl.R
import kotlinx.android.synthetic.main.view_holder_schedule_header_item.view.*

/**
 * Adapter that shows the date for a specific schedule day.
 */
class ScheduleHeaderItemDeletegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.view_holder_schedule_header_item)
        return ScheduleHeaderItemViewHolder(view)
    }

    // The unchecked casts throw if a holder or item of another kind reaches this delegate, so
    // onCreateViewHolder must keep returning ScheduleHeaderItemViewHolder.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        val listHolder = holder as ScheduleHeaderItemViewHolder
        val headerItem = item as ScheduleHeaderItem
        listHolder.itemView.day_title.text = headerItem.title
    }
}
