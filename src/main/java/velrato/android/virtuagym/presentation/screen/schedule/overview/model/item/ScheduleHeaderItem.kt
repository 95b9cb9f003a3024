package velrato.android.virtuagym.presentation.screen.schedule.overview.model.item

import velrato.android.common.presentation.adapter.ListItem

/** The title row of one schedule day. */
class ScheduleHeaderItem(val title: String) : ListItem {
    /**
     * Every header has id 0; only the title tells the days apart.
     */
    override val layoutID: Int = 0

    override val id: Long = 0
}
