package velrato.android.virtuagym.presentation.screen.schedule.overview.model.item

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent

class ScheduleEventItem(val header: ScheduleHeaderItem?, val event: ScheduleEvent) : ListItem {

    override fun getViewType(): Int = 1

    override fun getId(): Long {
        // Every event item reports id 0, so ids never distinguish events or rows.
        return 0
    }

}
