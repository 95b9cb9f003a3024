/*
 * Builds the schedule list adapter from four row delegates: header, event, empty day and week end.
 * The two listeners are passed straight through to the event and week-end delegates.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.view

import android.util.SparseArray
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter

class ScheduleEventAdapter(
    listener: ScheduleEventItemViewHolder.EventItemListener,
    weekEndItemListener: ScheduleWeekEndItemDeletegateAdapter.ViewHolder.WeekEndItemListener,
) : MultiViewTypeAdapter() {

    override val delegateAdapters: SparseArray<ViewTypeDelegateAdapter> = SparseArray()

    /**
     * Keys 0 to 3 act as the view-type ids for the delegates stored under them.
     */
    init {
        setHasStableIds(false)
        delegateAdapters.put(0, ScheduleHeaderItemDeletegateAdapter())
        delegateAdapters.put(1, ScheduleEventItemDeletegateAdapter(listener))
        delegateAdapters.put(2, ScheduleEmptyDayItemDeletegateAdapter())
        delegateAdapters.put(3, ScheduleWeekEndItemDeletegateAdapter(weekEndItemListener))
    }
}
