/*
 * Header row for one workout day. Its list id is the day id, and its layout id is fixed at 4,
 * apart from the activity items' 1.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.model

import velrato.android.common.domain.conversion.Duration
import velrato.android.common.presentation.adapter.ListItem

class WorkoutDetailDayHeaderItem(
    val dayId: Int,
    val dayName: String?,
    val dayOrder: Int,
    val duration: Duration
) : ListItem {

    override val id: Long
        get() = dayId.toLong()

    override val layoutID: Int
        get() = 4
}
