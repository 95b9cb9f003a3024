package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.presentation.adapter.ListItem

/** A diary row: the start of a day with stored activities, how many of them are done. */
data class DiaryDayItem(val dayMillis: Long, val done: Int, val total: Int) : ListItem {
    /**
     * Must equal the day view type 0 registered in DiaryAdapter.
     */
    override val layoutID: Int = 0
    override val id: Long = dayMillis
}

/** The diary's last row, which loads older days. */
object DiaryOlderDaysItem : ListItem {
    /**
     * Must equal the older-days view type 1 registered in DiaryAdapter.
     */
    override val layoutID: Int = 1
    override val id: Long = -1L
}
