package velrato.android.virtuagym.presentation.screen.schedule.overview.model.item

import velrato.android.common.presentation.adapter.ListItem

/** The title row of one schedule day. */
class ScheduleHeaderItem(val title: String) : ListItem {
    override fun getViewType(): Int = 0

    override fun getId(): Long = 0
}
