package velrato.android.virtuagym.presentation.screen.schedule.overview.model.item

import velrato.android.common.presentation.adapter.ListItem

/** The row after the last day of a schedule week. */
class ScheduleWeekEndItem : ListItem {
    /**
     * View type 3; each shown week ends with exactly one such row.
     */
    override val layoutID: Int = 3

    override val id: Long = 0
}
