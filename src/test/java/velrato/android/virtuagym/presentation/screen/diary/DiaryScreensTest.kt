/*
 * Checks the diary overview list and its activity row. Activities are stored one per day from a
 * noon base time, and the tests compare the adapter's items, which are day rows keyed by
 * start-of-day millis with done and total counts followed by an older-days row, as the screen
 * loads, pages back and reloads after resume. The row test binds a view holder directly to check
 * which checkbox changes reach the listener.
 */
package velrato.android.virtuagym.presentation.screen.diary

import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import diary.DiaryItemsUpdater
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import velrato.android.activity_core.activity
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.storeActivities
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.injection.CommonInjector
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder
import velrato.android.virtuagym.presentation.screen.checkinbarcode.waitFor
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryDayItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryOlderDaysItem
import velrato.android.virtuagym.presentation.screen.diary.overview.view.DiaryActivity
import velrato.android.virtuagym.pro.wenterprisessl.R

@RunWith(RobolectricTestRunner::class)
class DiaryScreensTest {

    /**
     * Seconds in one day.
     */
    private val day = 86_400L
    /**
     * Noon of the base day, twelve hours past its start, so every base + n * day lies mid-day
     * rather than on a day boundary.
     */
    private val base = Timestamp.fromSeconds(1_700_000_000L).startOfDay().seconds + 12 * 3600

    /**
     * Start of day n in millis, the key the diary uses for that day's row; dayMillis(0) is the
     * start of the base day.
     */
    private fun dayMillis(n: Int) = Timestamp.fromSeconds(base + n * day).startOfDay().toMillis()

    @Test
    fun diaryReplacesThenReplacesChangedDaysPrependsNewerAndInsertsOlderBeforeTheLastRow() {
        // Days 0 to 8 each get one type-1 activity; day 8 also gets a done type-2 activity and day
        // 9 only a deleted one, so day 8 shows 1 of 2 done and day 9 never appears.
        val ids = storeActivities(*(0 until 9).map { activity(1, seconds = base + it * day) }.toTypedArray(),
            activity(2, seconds = base + 8 * day) { done = true }, activity(3, seconds = base + 9 * day) { deleted = true })
        val controller = Robolectric.buildActivity(DiaryActivity::class.java).setup()
        val diary = controller.get()
        waitFor { diary.adapter.items.isNotEmpty() }
        val items = diary.adapter.items
        // The first page holds seven day rows, days 8 down to 2, then the older-days row; days 1
        // and 0 are left for paging.
        assertEquals(listOf(DiaryDayItem(dayMillis(8), 1, 2)) + (7 downTo 2).map { DiaryDayItem(dayMillis(it), 0, 1) } + DiaryOlderDaysItem, items.toList())

        val list = diary.findViewById<RecyclerView>(R.id.list)
        // measure(0, 0) is an unspecified pass, and the 20000 pixel layout lets every row become a
        // child.
        list.measure(0, 0); list.layout(0, 0, 1080, 20000)
        assertEquals("1/2 activities done", list.getChildAt(0).findViewById<TextView>(R.id.status).text.toString())
        // Child 7 is the older-days row after seven day rows; clicking it loads days 1 and 0
        // before that row, making 10 items.
        list.getChildAt(7).performClick()
        waitFor { items.size == 10 }
        assertEquals(listOf(DiaryDayItem(dayMillis(1), 0, 1), DiaryDayItem(dayMillis(0), 0, 1), DiaryOlderDaysItem), items.takeLast(3))

        // Marking the day-0 activity done and adding one on day 10 are both picked up by the
        // reload on resume: day 10 is prepended, giving 11 items, and day 0 at index 9 becomes 1
        // of 1 done.
        CommonInjector.get().db().execSQL("UPDATE ${ActivityTable.tableName} SET done = 1 WHERE _id = ?", arrayOf(ids[0]))
        storeActivities(activity(4, seconds = base + 10 * day))
        controller.pause().resume()
        waitFor { items.size == 11 }
        assertEquals(DiaryDayItem(dayMillis(10), 0, 1), items.first())
        assertEquals(DiaryDayItem(dayMillis(0), 1, 1), items[9])
        assertEquals(DiaryOlderDaysItem, items.last())
    }

    @Test
    fun insertingIntoAnEmptyDiaryStartsAtTheTop() {
        val diary = Robolectric.buildActivity(DiaryActivity::class.java).setup().get()
        // Running the updater on an empty adapter must leave exactly the given list.
        DiaryItemsUpdater(diary, listOf(DiaryOlderDaysItem), 2).run()
        assertEquals(listOf(DiaryOlderDaysItem), diary.adapter.items.toList())
    }

    @Test
    fun activityRowShowsItsStateAndReportsCheckBoxChangesOnlyFromTheUser() {
        val changes = ArrayList<Pair<ActivityListItem, Boolean>>()
        val holder = TrainingDetailsActivityItemViewHolder.create(FrameLayout(RuntimeEnvironment.getApplication()),
            object : ActivityListItemViewHolderBuilder.OnItemClickedListener {
                override fun onActivityItemClicked(item: ActivityListItem) {}
            },
            object : ActivityListItemViewHolderBuilder.OnCheckBoxChangedListener {
                override fun onItemChanged(item: ActivityListItem, isChecked: Boolean) { changes.add(item to isChecked) }
            })
        // The item starts checked, so binding must show the box checked and the status Done
        // without calling the listener.
        val item = ActivityDiaryDayItem(activity(1) { done = true }, "Squat").apply { isCheckBoxChecked = true }
        holder.bind(item)
        // Drains work the bind posted to the main looper before the views are read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        val checkBox = holder.itemView.findViewById<android.widget.CheckBox>(androidx.appcompat.R.id.checkbox)
        assertTrue(checkBox.isChecked)
        assertEquals("Done", holder.itemView.findViewById<TextView>(R.id.status).text.toString())
        assertTrue(changes.isEmpty())
        // A user click unchecks the box, reports exactly one change with false, and writes that
        // state back to the item.
        checkBox.performClick()
        assertEquals(listOf<Pair<ActivityListItem, Boolean>>(item to false), changes)
        assertFalse(item.isCheckBoxChecked)
    }
}
