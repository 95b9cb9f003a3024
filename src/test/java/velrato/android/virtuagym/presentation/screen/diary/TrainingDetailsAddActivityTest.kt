/*
 * Follows adding an activity to an empty training day: the empty state's button opens the activity
 * browser for a result, the picked definition is handed back, and the screen lists it and stores
 * it in the actinst table. Browser and detail screen are separate Robolectric activities, joined
 * by passing the browser's result code and intent to the detail screen's shadow.
 */
package velrato.android.virtuagym.presentation.screen.diary

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionDataMapper
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.widget.emptystate.NoContentView
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserActivity
import velrato.android.virtuagym.presentation.screen.checkinbarcode.waitFor
import velrato.android.virtuagym.presentation.screen.diary.detail.presenter.TrainingDetailsPresenter.DisplayState
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity
import velrato.android.virtuagym.pro.wenterprisessl.R

@RunWith(RobolectricTestRunner::class)
class TrainingDetailsAddActivityTest {

    /**
     * Noon on the base day, passed to the screen as the day to show.
     */
    private val day = Timestamp.fromSeconds(Timestamp.fromSeconds(1_700_000_000L).startOfDay().seconds + 12 * 3600)

    /**
     * Measures and lays out the list again on every call so its children match the current
     * adapter; 4000 pixels tall fits every row here.
     */
    private fun laidOut(list: RecyclerView) = list.apply { measure(0, 0); layout(0, 0, 1080, 4000) }

    @Test
    fun anEmptyDaysAddButtonOpensTheBrowserAndThePickedActivityIsStoredAndListed() {
        // Definitions 8 and 9 are inserted, and toBlocking waits for the insert to finish before
        // the screen opens.
        ActivityDefinitionDataMapper().insertOrReplace(listOf(ActivityDefinition(8, "Squat", 1, null, null), ActivityDefinition(9, "Lunge", 1, null, null)))
            .toBlocking().value()
        val screen = Robolectric.buildActivity(TrainingDetailsActivity::class.java, Intent().putExtra(TrainingDetailsActivity.EXTRA_DISPLAY_STATE, DisplayState.DAY)
            .putExtra(TrainingDetailsActivity.EXTRA_TIMESTAMP, day)).setup().get()
        val empty = screen.findViewById<NoContentView>(R.id.no_content)
        // Waits for the empty view, then clicks its only Button; single fails if the view holds
        // none or several.
        waitFor { empty.visibility == View.VISIBLE }
        (0 until empty.childCount).map { empty.getChildAt(it) }.filterIsInstance<Button>().single().performClick()

        val request = shadowOf(screen).nextStartedActivityForResult
        // The browser must be started with the screen's activity request code.
        assertEquals(ActivityBrowserActivity::class.java.name to TrainingDetailsActivity.REQUEST_CODE_ACTIVITY_RESULT,
            request.intent.component!!.className to request.requestCode)
        val browser = Robolectric.buildActivity(ActivityBrowserActivity::class.java, request.intent).setup().get()
        val definitions = browser.findViewById<RecyclerView>(R.id.list)
        waitFor { laidOut(definitions).childCount == 2 }
        // The browser lists Lunge first, so child 1 is Squat, definition 8.
        assertEquals("Lunge", definitions.getChildAt(0).findViewById<TextView>(R.id.title).text.toString())
        definitions.getChildAt(1).performClick()
        // The browser's result code and intent are handed to the detail screen as if the browser
        // had returned.
        shadowOf(screen).receiveResult(request.intent, shadowOf(browser).resultCode, shadowOf(browser).resultIntent)

        val list = screen.findViewById<RecyclerView>(R.id.list)
        waitFor { laidOut(list).childCount == 1 }
        assertEquals("Squat", list.getChildAt(0).findViewById<TextView>(R.id.title).text.toString())
        // Reads every actinst row until moveToNext returns false; use closes the cursor
        // afterwards, and each timestamp is cut to start of day for the comparison.
        val stored = CommonInjector.get().db().rawQuery("SELECT actdefid, timestamp, dirty FROM actinst", null).use { c ->
            generateSequence { if (c.moveToNext()) Triple(c.getLong(0), Timestamp.fromMillis(c.getLong(1)).startOfDay().toMillis(), c.getInt(2)) else null }.toList()
        }
        // Exactly one row: definition 8 on the shown day, with dirty set to 1.
        assertEquals(listOf(Triple(8L, day.startOfDay().toMillis(), 1)), stored)
    }
}
