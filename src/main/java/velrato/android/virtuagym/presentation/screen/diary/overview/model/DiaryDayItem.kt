package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.presentation.adapter.ListItem

/** A diary row: the start of a day with stored activities, how many of them are done. */
data class DiaryDayItem(val dayMillis: Long, val done: Int, val total: Int) : ListItem {
    override fun getViewType(): Int = 0
    override fun getId(): Long = dayMillis
}

/** The diary's last row, which loads older days. */
object DiaryOlderDaysItem : ListItem {
    override fun getViewType(): Int = 1
    override fun getId(): Long = -1L
}
