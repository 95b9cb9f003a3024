/*
 * Tests the history list adapter on its own, outside any screen: rows are built by hand and bound
 * in a RecyclerView placed in a bare Robolectric activity. The cardio test checks the value texts,
 * the divider and label, a hidden zero distance and the note card. The strength test checks one
 * view per set, reps sets against timed sets, and that a row click is posted on the holders' bus
 * with its adapter position. Date, month and label texts come from the lazies given to each item,
 * so the expected strings are "d", "m" or "label" followed by the id.
 */
package velrato.android.ui.activity

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.ui.activity.presentation.screen.activity.history.model.ActivityHistoryItem
import velrato.android.ui.activity.presentation.screen.activity.history.model.ActivityHistoryItem.Amount
import velrato.android.ui.activity.presentation.screen.activity.history.model.ActivityHistoryItem.Day
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListItem
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListItemViewHolder
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryTypeListAdapter
import velrato.android.virtuagym.pro.wenterprisessl.R

@RunWith(RobolectricTestRunner::class)
class ActivityHistoryListTest {
    private val jan = 1_700_000_000_000L // 14 Nov 2023
    /**
     * Thirty days after jan, in milliseconds.
     */
    private val dec = jan + 30L * 86_400_000L

    /**
     * Wraps a history entry in a list item. The day, month and label lazies return fixed strings
     * built from the id, and these are the strings the assertions compare against.
     */
    private fun item(id: Long, millis: Long, data: ActivityHistoryItem.TypeData, note: String? = null) =
        ActivityHistoryListItem(ActivityHistoryItem(id, Day(millis), lazy { "d$id" }, lazy { "m$id" }, data, note), lazy { "label$id" })

    /**
     * The flag chooses the strength or the cardio row layout. Exact measure specs and a layout
     * pass are needed so every row is bound and findViewHolderForAdapterPosition does not return
     * null.
     */
    private fun show(strength: Boolean, items: List<ActivityHistoryListItem>): RecyclerView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list, FrameLayout.LayoutParams(1080, 4000))
        list.adapter = ActivityHistoryTypeListAdapter(strength).apply { this.items = items }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list
    }

    /**
     * Throws if the position has no bound holder, that is, if the row was never laid out.
     */
    private fun RecyclerView.row(i: Int) = findViewHolderForAdapterPosition(i)!!.itemView
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun cardioRowsShowValuesAndADividerOnlyWhereTheMonthChanges() {
        val km = ActivityHistoryItem.Unit(R.string.distance_unit_km)
        val kmh = ActivityHistoryItem.Unit(R.string.speed_unit_kmh)
        val list = show(false, listOf(
            item(1, jan, ActivityHistoryItem.CardioTypeData("30:00", Amount(5.5, km), Amount(11, kmh), true), "easy"),
            item(2, jan + 86_400_000L, ActivityHistoryItem.CardioTypeData("10:00", Amount(0, km), Amount(0, kmh), false)),
            item(3, dec, ActivityHistoryItem.CardioTypeData("5:00", Amount(1, km), Amount(12, kmh), true))))
        // Row 0 carries a note, a distance of 5.5 km and a speed of 11 km/h, each shown with its
        // unit string.
        val first = list.row(0)
        assertEquals(listOf("30:00", "5.5 km", "11 km/h", "d1", "m1", "easy"),
            listOf(R.id.duration, R.id.distance_value, R.id.speed, R.id.date_day, R.id.date_month, R.id.note_text).map { first.text(it) })
        assertEquals(View.GONE, first.findViewById<View>(R.id.divider).visibility)
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.note_card).visibility)
        // Row 1 has zero distance and speed and no note. It shows the divider with "label2", keeps
        // the distance view's space but makes it INVISIBLE, and hides the note card as GONE.
        val second = list.row(1)
        assertEquals(View.VISIBLE, second.findViewById<View>(R.id.divider).visibility)
        assertEquals("label2", second.text(R.id.label))
        assertEquals(View.INVISIBLE, second.findViewById<View>(R.id.distance_value).visibility)
        assertEquals(View.GONE, second.findViewById<View>(R.id.note_card).visibility)
        // Row 2 hides its divider again.
        assertEquals(View.GONE, list.row(2).findViewById<View>(R.id.divider).visibility)
    }

    @Test
    fun strengthRowsListTheirSetsAndARowClickReachesTheBusListener() {
        val clicks = mutableListOf<Int>()
        // Row 0 is a reps list of two sets with weights. Row 1 is a timed list holding one
        // 45-second set and no weights.
        val list = show(true, listOf(
            item(1, jan, ActivityHistoryItem.StrengthTypeData(SetType.REPS, listOf(12, 10), emptyList(), listOf(20, 22.5), true)),
            item(2, jan, ActivityHistoryItem.StrengthTypeData(SetType.SECONDS, emptyList(), listOf(45), emptyList(), false))))
        (list.findViewHolderForAdapterPosition(0) as ActivityHistoryListItemViewHolder).activityHistoryBus.subject
            .subscribe { clicks += (it as ActivityHistoryListItemViewHolder.ListItemClicked).position }
        val sets = list.row(0).findViewById<LinearLayout>(R.id.sets)
        // There is one child view per set, so row 0 has two.
        assertEquals(2, sets.childCount)
        // Set numbers start at 1, so child 1 reads "Set 2" with the second reps value and the
        // second weight.
        assertEquals(listOf("Set 2", "10 x", "22.5 kg"), listOf(R.id.set_number, R.id.set_amount, R.id.set_weight).map { sets.getChildAt(1).text(it) })
        val timed = list.row(1).findViewById<LinearLayout>(R.id.sets).getChildAt(0)
        // A seconds set shows its value with " s" and makes the weight INVISIBLE rather than
        // removing it.
        assertEquals("45 s", timed.text(R.id.set_amount))
        assertEquals(View.INVISIBLE, timed.findViewById<View>(R.id.set_weight).visibility)
        // The subscription goes through holder 0's bus but the click is made on row 1, so the
        // assertion depends on both holders posting to the same subject.
        list.row(1).performClick()
        // Exactly one event arrives, and it carries adapter position 1.
        assertEquals(listOf(1), clicks)
    }
}
