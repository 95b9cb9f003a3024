/*
 * Drives the activity detail screen end to end under Robolectric. Activities and a definition are
 * written to the database, and the training details screen is opened in day mode. Tapping its row
 * must produce the intent that opens the detail screen. The detail history is then checked for
 * filtering, newest-first order, set text, month label and the selection colour. A second test
 * opens the detail screen directly for a definition with nothing done. Rows load asynchronously,
 * so each list check first waits on the list and lays it out.
 */
package velrato.android.ui.activity

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import velrato.android.activity_core.activity
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionDataMapper
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.storeActivities
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.ui.activity.presentation.screen.activity.detail.view.ActivityDetailActivity
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.checkinbarcode.waitFor
import velrato.android.virtuagym.presentation.screen.diary.detail.presenter.TrainingDetailsPresenter.DisplayState
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity
import velrato.android.virtuagym.pro.wenterprisessl.R

@RunWith(RobolectricTestRunner::class)
class ActivityDetailScreenTest {

    /**
     * Noon of one fixed day, built from its start of day plus twelve hours, so the whole-day
     * offsets below land on distinct calendar days.
     */
    private val noon = Timestamp.fromSeconds(1_700_000_000L).startOfDay().seconds + 12 * 3600

    /**
     * Measures with spec 0 (unspecified) and lays out a 1080×4000 box, which makes the
     * RecyclerView create and bind child views to inspect; it must run again after data or
     * selection changes.
     */
    private fun laidOut(list: RecyclerView) = list.apply { measure(0, 0); layout(0, 0, 1080, 4000) }

    /**
     * Waits until the screen has an adapter, since the screen sets it only after its data loads.
     */
    private fun open(intent: Intent) = Robolectric.buildActivity(ActivityDetailActivity::class.java, intent).setup().get().also { waitFor { it.adapter != null } }

    /**
     * A reps set with the given count and kilograms; the 60 is passed through unchanged.
     */
    private fun set(reps: Int, kg: Float) = StrengthSet(reps, Weight(kg, WeightUnit.KG), SetType.REPS, 60)

    @Test
    fun aTrainingDetailsRowOpensItsDefinitionsDoneHistoryNewestFirstAndATappedRowIsSelected() {
        // Gives definition 8 a name before the screens read it.
        ActivityDefinitionDataMapper().insertOrReplace(listOf(ActivityDefinition(8, "Squat", 1, null, null))).toBlocking().value()
        // Only the first two of the five stored activities are done, not deleted and of definition
        // 8. They are destructured as today and older, and the other three must be filtered out of
        // the history.
        val (today, older) = storeActivities(activity(8, seconds = noon) { done = true; sets += set(10, 50f) },
            activity(8, seconds = noon - 40 * 86_400) { done = true; sets += listOf(set(8, 40f), set(6, 45f)) },
            activity(8, seconds = noon - 86_400), activity(8, seconds = noon - 2 * 86_400) { done = true; deleted = true },
            activity(9, seconds = noon - 86_400) { done = true })
        // Opens the training details in day mode on noon, so its list holds the single row for
        // that day.
        val training = Robolectric.buildActivity(TrainingDetailsActivity::class.java, Intent().putExtra(TrainingDetailsActivity.EXTRA_DISPLAY_STATE, DisplayState.DAY)
            .putExtra(TrainingDetailsActivity.EXTRA_TIMESTAMP, Timestamp.fromSeconds(noon))).setup().get()
        val rows = training.findViewById<RecyclerView>(R.id.list)
        waitFor { laidOut(rows).childCount == 1 }
        rows.getChildAt(0).performClick()
        // The row tap must have started an activity that carries definition id 8 as a string and
        // that resolves against the manifest.
        val started = shadowOf(training).nextStartedActivity
        assertEquals("8", started.getStringExtra(Navigator.EXTRA_ID))
        assertNotNull(RuntimeEnvironment.getApplication().packageManager.resolveActivity(started, 0))

        val detail = open(started)
        // The history is expected newest first: today, then the entry 40 days earlier.
        assertEquals(listOf(today, older), detail.adapter!!.items.map { it.historyItem.id })
        val history = laidOut(detail.findViewById(R.id.history_list))
        val sets = history.getChildAt(1).findViewById<LinearLayout>(R.id.sets)
        // Row 1 is the older entry, and each of its two set views shows the reps and then the
        // weight.
        assertEquals(listOf("8 x", "40 kg", "6 x", "45 kg"), (0..1).flatMap { i ->
            listOf(R.id.set_amount, R.id.set_weight).map { sets.getChildAt(i).findViewById<TextView>(it).text.toString() } })
        assertEquals("October 2023", history.getChildAt(0).findViewById<TextView>(R.id.label).text.toString())

        // Tapping a row selects it in the adapter; laying out again rebinds the row so its day
        // text takes the primary colour.
        history.getChildAt(1).performClick()
        assertEquals(1, detail.adapter!!.selectedPosition)
        laidOut(history)
        assertEquals(ContextCompat.getColor(detail, R.color.primary), history.getChildAt(1).findViewById<TextView>(R.id.date_day).currentTextColor)
    }

    @Test
    fun aDefinitionWithNoHistoryShowsAnEmptyList() {
        // The only activity for definition 9 is not done, so its history has zero items.
        storeActivities(activity(9, seconds = noon))
        val detail = open(Intent(RuntimeEnvironment.getApplication(), ActivityDetailActivity::class.java).putExtra(Navigator.EXTRA_ID, "9"))
        assertEquals(0, detail.findViewById<RecyclerView>(R.id.history_list).adapter!!.itemCount)
    }
}
