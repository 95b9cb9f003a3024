/*
 * Robolectric tests for the activity player and the strength editor, run against a real local
 * database filled through storeActivities. The player tests open ActivityPlayerActivity with a
 * list of activity ids. They wait for each page to load asynchronously, then check the 1RM
 * estimate drawn from history, the timeline that follows the pager, and the seconds counter driven
 * by the main looper's clock. A separate test calls ActivityPlayerInfoFunc directly to check when
 * no 1RM set is given. The editor test opens one stored activity, adds, selects and removes set
 * rows, and checks the saved database row.
 */
package velrato.android.virtuagym.presentation.screen.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import activityplayer.ActivityPlayerInfoFunc
import rx.Single
import velrato.android.activity_core.activity
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionDataMapper
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.row
import velrato.android.activity_core.storeActivities
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.presentation.widget.secondscounter.view.SecondsCounter
import velrato.android.ui.activity.presentation.screen.activity.editor.view.ActivityEditorStrengthView
import velrato.android.ui.activity.presentation.screen.activity.editor_strength.view.StrengthActivityEditorActivity
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlayerPageModel
import velrato.android.ui.activity.presentation.screen.activity.player.view.ActivityPlayerTimelineView
import velrato.android.virtuagym.presentation.screen.activity.player.view.ActivityPlayerActivity
import velrato.android.virtuagym.presentation.screen.activity.player.view.ActivityPlayerPageFragment
import velrato.android.virtuagym.pro.wenterprisessl.R
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ActivityPlayerAndStrengthEditorTest {

    /**
     * A strength set of reps at a weight in kilograms, typed as REPS; the 60 is passed through
     * unchanged.
     */
    private fun set(reps: Int, kg: Float) = StrengthSet(reps, Weight(kg, WeightUnit.KG), SetType.REPS, 60)

    /**
     * Definitions 7 and 8 must exist before any activity that refers to them is stored. toBlocking
     * waits until the insert has finished.
     */
    private fun defineBenchAndSquat() = ActivityDefinitionDataMapper().insertOrReplace(listOf(
        ActivityDefinition(7, "Bench press", 1, null, null, true), ActivityDefinition(8, "Squat", 1, null, null))).toBlocking().value()

    /**
     * Idles the main looper up to 200 times with 10 ms sleeps, about two seconds in all. If the
     * check never passes, the final assertion fails.
     */
    private fun waitFor(check: () -> Boolean) {
        repeat(200) { shadowOf(Looper.getMainLooper()).idle(); if (check()) return; Thread.sleep(10) }
        assertTrue(check())
    }

    @Test
    fun playerShowsTheFirstActivityWithIts1RMFromHistoryAndTheTimelineFollowsThePages() {
        defineBenchAndSquat()
        // Only the second bench entry should count. The 150 kg single is older, one 200 kg entry
        // is deleted, and the other belongs to user 4. Of its two sets, 5 × 100 gives 116.7 and 10
        // × 60 gives 60 × (1 + 10/30) = 80.
        storeActivities(
            activity(7, seconds = 1_600_000_000L) { userId = 3; done = true; sets += set(1, 150f) },
            activity(7, seconds = 1_650_000_000L) { userId = 3; done = true; sets += listOf(set(5, 100f), set(10, 60f)) },
            activity(7, seconds = 1_660_000_000L) { userId = 3; done = true; deleted = true; sets += set(1, 200f) },
            activity(7, seconds = 1_660_000_000L) { userId = 4; done = true; sets += set(1, 200f) })
        // Returns the local ids in order; they become the player's page list, so page 0 is the
        // bench press.
        val workout = storeActivities(activity(7) { userId = 3; planDefinitionLocalId = 2; sets += set(8, 90f) },
            activity(8) { userId = 3; planDefinitionLocalId = 2; sets += set(5, 120f) })
        val intent = Intent(RuntimeEnvironment.getApplication(), ActivityPlayerActivity::class.java)
            .putExtra(ActivityPlayerActivity.ACTIVITY_IDS, workout.toLongArray())
        val player = Robolectric.buildActivity(ActivityPlayerActivity::class.java, intent).setup().get()
        val pager = player.findViewById<ViewPager>(R.id.pager)
        // Chooses the fragment whose LOCAL_ID argument equals the id at the pager's current index,
        // because the fragment manager can hold several page fragments at once.
        fun page() = player.supportFragmentManager.fragments.filterIsInstance<ActivityPlayerPageFragment>()
            .first { it.requireArguments().getLong(ActivityPlayerPageFragment.LOCAL_ID) == workout[pager.currentItem] }.requireView()
        fun text(id: Int) = page().findViewById<TextView>(id).text.toString()

        // The sets text is filled asynchronously, so the test waits for it before reading any
        // field.
        waitFor { text(R.id.sets).isNotEmpty() }
        // The newest done, undeleted instance of this user counts: its best estimate is 100 × (1 + 5/30).
        assertEquals(listOf("Bench press", "8 × 90.0 kg", "1RM: 116.7 kg", "From your plan"),
            listOf(text(R.id.name), text(R.id.sets), text(R.id.one_rep_max), text(R.id.from_plan)))
        val timeline = player.findViewById<ActivityPlayerTimelineView>(R.id.timeline)
        // The timeline starts on the first activity.
        assertEquals(0, timeline.activityIndex)

        // Moving the pager must move the timeline index and its selected child to 1.
        pager.currentItem = 1
        // A definition without 1RM still passes the plan definition step.
        waitFor { text(R.id.sets).isNotEmpty() }
        assertEquals(listOf("Squat", "", "From your plan"), listOf(text(R.id.name), text(R.id.one_rep_max), text(R.id.from_plan)))
        assertEquals(1, timeline.activityIndex)
        assertTrue(timeline.findViewById<LinearLayout>(R.id.activity_list).getChildAt(1).isSelected)

        // The counter ticks the seconds since the page opened; a tap resets it.
        val counter = page().findViewById<SecondsCounter>(R.id.seconds_counter)
        // Advancing the looper clock by 30 s drives the counter. The comparison is on strings and
        // accepts "0:29" or later, allowing for a one-second lag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertTrue(counter.text.toString() >= "0:29")
        counter.performClick()
        assertEquals("0:00", counter.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65))
        // 65 seconds after the reset, any text from "1:00" to "1:09" passes.
        assertTrue(counter.text.toString().startsWith("1:0"))
    }

    @Test
    fun timelineScrollsTheCurrentActivityToOneItemFromTheLeft() {
        val player = Robolectric.buildActivity(ActivityPlayerActivity::class.java).setup().get()
        val timeline = player.findViewById<ActivityPlayerTimelineView>(R.id.timeline)
        // 30 items are laid out first so that the scroll target exists when setCurrent runs.
        timeline.setActivities(30)
        shadowOf(Looper.getMainLooper()).idle()
        timeline.setCurrent(20)
        // The two idle seconds give the scroll animation time to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val item = player.resources.getDimensionPixelSize(R.dimen.timeline_item_size)
        // The expected scroll is the current item's left edge minus one item width minus keyline1.
        // With a 48 px item and a 16 px keyline, that is 960 − 48 − 16 = 896.
        assertEquals(20 * item - item - player.resources.getDimensionPixelSize(R.dimen.keyline1),
            timeline.findViewById<HorizontalScrollView>(R.id.scroll_view).scrollX)
    }

    @Test
    fun noHistoryOrALockedActivityGivesNo1RM() {
        defineBenchAndSquat()
        val definition = ActivityPlayerPageModel.findDefinition(7)!!
        val model = ActivityPlayerPageModel { }
        // Runs the info function on a fresh user-3 bench activity, blocks on the returned Single
        // and takes its oneRepMaxSet.
        fun oneRepMax(locked: Boolean) = ((ActivityPlayerInfoFunc(model, 1).call(ActivityInfo(activity(7) { userId = 3; isLocked = locked }, definition))
            as Single<*>).toBlocking().value() as ActivityInfo).oneRepMaxSet
        // With no done history, the result is null.
        assertNull(oneRepMax(false))
        storeActivities(activity(7) { userId = 3; done = true; sets += set(1, 80f) })
        // Once a done 1 × 80 kg set exists, the returned set carries that stored 80 kg weight.
        assertEquals(80f, oneRepMax(false)!!.weight.value)
        // A locked activity gives no 1RM even though the history exists.
        assertNull(oneRepMax(true))
        // A null input comes back as a Single holding null.
        assertNull((ActivityPlayerInfoFunc(model, 1).call(null) as Single<*>).toBlocking().value())
    }

    @Test
    fun strengthEditorAddsSelectsAndRemovesSetsAndSavesThem() {
        defineBenchAndSquat()
        val id = storeActivities(activity(7) { userId = 3; sets += listOf(set(10, 50f), set(8, 55f)) }).single()
        val intent = Intent(RuntimeEnvironment.getApplication(), StrengthActivityEditorActivity::class.java)
            .putExtra(StrengthActivityEditorActivity.LOCAL_ID, id)
        val editor = Robolectric.buildActivity(StrengthActivityEditorActivity::class.java, intent).setup().get()
        val rows = editor.findViewById<ActivityEditorStrengthView>(R.id.strength_view)
        val remove = editor.findViewById<View>(R.id.remove_set)
        assertEquals("Bench press", editor.findViewById<TextView>(R.id.name).text.toString())
        // Remove is disabled while no row is selected.
        assertFalse(remove.isEnabled)

        // Adding appends a third row and selects it, index 2.
        editor.findViewById<View>(R.id.add_set).performClick()
        assertEquals(3, rows.childCount)
        assertEquals(2, rows.selectedIndex)
        rows.getChildAt(0).performClick()
        assertEquals(0, rows.selectedIndex)
        assertTrue(rows.getChildAt(0).isSelected && remove.isEnabled)
        remove.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Removing row 0, the 10-rep set, leaves [8, 8]. This shows the added set took 8 reps, and
        // the selection stays at 0.
        assertEquals(listOf(8, 8), rows.data.sets.map { it.reps })
        assertEquals(2, rows.childCount)
        assertEquals(0, rows.selectedIndex)

        rows.getChildAt(1).performClick()
        remove.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Removing the selected last row moves the selection back to index 0.
        assertEquals(0, rows.selectedIndex)
        remove.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Removing the only row leaves no selection (-1), shows the empty view and disables
        // remove.
        assertEquals(-1, rows.selectedIndex)
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.empty).visibility)
        assertFalse(remove.isEnabled)

        editor.findViewById<View>(R.id.add_set).performClick()
        editor.findViewById<View>(R.id.save).performClick()
        assertTrue(editor.isFinishing)
        // After a set is added to the empty list and saved, the stored row reads reps "12" and is
        // marked dirty "1".
        assertEquals("12" to "1", row(id)!!.let { it["reps"] to it["dirty"] })
    }
}
