package velrato.android.virtuagym.presentation.screen.schedule.overview.model.item

import velrato.android.common.presentation.adapter.ListItem

/** The row after the last day of a schedule week. */
class ScheduleWeekEndItem : ListItem {
    override fun getViewType(): Int = 3

    override fun getId(): Long = 0
}
