/*
 * List item for an adapter that wraps one ScheduleEvent and an optional header, with a layout
 * value of 1.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.model.item

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent

/**
 * header is nullable here, unlike in ScheduleEmptyItem, so an event may have no header.
 */
class ScheduleEventItem(val header: ScheduleHeaderItem?, val event: ScheduleEvent) : ListItem {

    override val layoutID: Int = 1

    override val id: Long get() {
        return 0
    }

}
