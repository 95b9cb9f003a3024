/*
 * List item for an adapter that pairs a ScheduleHeaderItem with a message string.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.model.item

import velrato.android.common.presentation.adapter.ListItem

class ScheduleEmptyItem(val header: ScheduleHeaderItem, val message: String) : ListItem {

    /**
     * Layout value 2 keeps this apart from ScheduleEventItem, which uses 1.
     */
    override val layoutID: Int = 2

    override val id: Long get() {
        return 0
    }

}
