package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.data.unit.Timestamp
import java.io.Serializable

/** A plan workout of a diary day: its plan day (0-based index, name), plan instance and how many days the plan has. */
data class DiaryWorkoutItem(
    val title: String?,
    val planDayIndex: Int,
    val planDayName: String?,
    val planInstanceLocalId: Long,
    val planInstanceRemoteId: Long,
    val amountOfPlanDays: Int?,
    val timestamp: Timestamp?
) : Serializable
