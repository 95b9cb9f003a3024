/*
 * Robolectric tests of the training details screen in day and plan modes and of the diary that
 * opens it. Each test seeds the database with storeActivities, opens TrainingDetailsActivity with
 * a display state and the noon timestamp, waits until the list holds the expected rows, then acts
 * through a view, menu item, dialog or the presenter and checks the stored columns with row(). The
 * RecyclerView must be laid out through rows() before its children are read. Confirmation dialogs
 * are answered by confirmDialog, which clicks the positive button of the latest AlertDialog and
 * drains the main looper.
 */
package velrato.android.virtuagym.presentation.screen.diary

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import velrato.android.activity_core.activity
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionDataMapper
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.injection.CommonInjector
import velrato.android.activity_core.row
import velrato.android.activity_core.storeActivities
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.checkinbarcode.waitFor
import velrato.android.virtuagym.presentation.screen.diary.detail.presenter.TrainingDetailsPresenter.DisplayState
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryWorkoutItem
import velrato.android.virtuagym.presentation.screen.diary.overview.view.DiaryActivity
import velrato.android.virtuagym.pro.wenterprisessl.R

@RunWith(RobolectricTestRunner::class)
class TrainingDetailsScreenTest {

    /**
     * Start of the day of the fixed timestamp plus 43,200 seconds, so stored activities land on
     * the day the screen shows.
     */
    private val noon = Timestamp.fromSeconds(1_700_000_000L).startOfDay().seconds + 12 * 3600
    private val day = Timestamp.fromSeconds(noon)

    /**
     * extras runs on the intent after the two standard extras, letting a plan test add
     * EXTRA_DIARY_WORKOUT_ITEM; the controller is returned so a test can still reach the
     * activity's lifecycle.
     */
    private fun open(state: DisplayState, extras: Intent.() -> Unit = {}) =
        Robolectric.buildActivity(TrainingDetailsActivity::class.java, Intent().putExtra(TrainingDetailsActivity.EXTRA_DISPLAY_STATE, state)
            .putExtra(TrainingDetailsActivity.EXTRA_TIMESTAMP, day).apply(extras)).setup()

    /**
     * measure(0, 0) passes unspecified specs and layout gives 1080 by 4000 pixels; a RecyclerView
     * attaches row views only on a layout pass, and this height fits every row used here.
     */
    private fun rows(screen: Activity): RecyclerView = screen.findViewById<RecyclerView>(R.id.list).apply { measure(0, 0); layout(0, 0, 1080, 4000) }

    /**
     * Row indexes count attached children, which match adapter positions here because every row
     * fits in the laid-out height.
     */
    private fun text(list: RecyclerView, row: Int, id: Int) = list.getChildAt(row).findViewById<TextView>(id).text.toString()

    private fun confirmDialog() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Draining the looper runs the work the dialog's click posted before the test asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun dayListsItsActivitiesDoneAndMissedAndCheckingOneOffStoresIt() {
        // Definition 8 is named Squat so the first row's title can be checked.
        ActivityDefinitionDataMapper().insertOrReplace(listOf(ActivityDefinition(8, "Squat", 1, null, null))).toBlocking().value()
        // Of four activities only two belong to the list: the third is a day later and the fourth
        // is deleted, so itemCount is 2; order 0 and 1 put the done Squat first and the undone
        // activity 9 second.
        val ids = storeActivities(activity(8, seconds = noon) { done = true; order = 0 }, activity(9, seconds = noon + 60) { order = 1 },
            activity(8, seconds = noon + 86_400), activity(8, seconds = noon) { deleted = true })
        val screen = open(DisplayState.DAY).get()
        val list = rows(screen)
        waitFor { list.adapter!!.itemCount == 2 && list.childCount == 2 }
        assertEquals(listOf("Squat", "Done"), listOf(text(list, 0, R.id.title), text(list, 0, R.id.status)))
        assertEquals("Missed", text(list, 1, R.id.status))

        // Tapping the missed row's status marks it done; row() gives column values as strings, and
        // the stored row already has done and dirty set to "1" when the click returns.
        list.getChildAt(1).findViewById<TextView>(R.id.status).performClick()
        assertEquals("1", row(ids[1])!!["done"])
        assertEquals("1", row(ids[1])!!["dirty"])
        // rows(screen) lays the list out again so the rebound second row can show Done.
        waitFor { rows(screen).childCount == 2 && text(list, 1, R.id.status) == "Done" }
    }

    @Test
    fun deletingTheTrainingMarksItsActivitiesDeletedAndReturnsOk() {
        val ids = storeActivities(activity(8, seconds = noon), activity(9, seconds = noon), activity(8, seconds = noon + 86_400))
        val controller = open(DisplayState.DAY)
        val screen = controller.get()
        waitFor { rows(screen).adapter!!.itemCount == 2 }
        shadowOf(screen).clickMenuItem(R.id.menu_delete_training)
        confirmDialog()
        // Only the two activities on this day get deleted = "1"; the one a day later keeps "0".
        assertEquals(listOf("1", "1", "0"), ids.map { row(it)!!["deleted"] })
        // The screen sets RESULT_OK and finishes after the delete.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun deletingAllDaysOfAPlanWorkoutRemovesThePlansActivitiesOnEveryDay() {
        // Two activities of plan instance 4 on different days and one activity 9 without a plan on
        // this day.
        val ids = storeActivities(activity(8, seconds = noon) { planInstanceLocalId = 4 }, activity(8, seconds = noon + 86_400) { planInstanceLocalId = 4 },
            activity(9, seconds = noon))
        val workout = DiaryWorkoutItem("Legs", 0, "Legs", 4L, 0L, 3, day)
        // The workout item goes in as an extra so the screen opens in plan mode for that workout.
        val screen = open(DisplayState.PLAN) { putExtra(TrainingDetailsActivity.EXTRA_DIARY_WORKOUT_ITEM, workout) }.get()
        // In plan mode only the plan's activity of this day is listed, though activity 9 shares
        // the day.
        waitFor { rows(screen).adapter!!.itemCount == 1 }
        shadowOf(screen).clickMenuItem(R.id.menu_delete_training)
        val options = ShadowDialog.getLatestDialog() as AlertDialog
        // Item 2 of the delete options is the all-days choice; after confirming, both plan
        // activities are deleted and the unplanned one stays.
        shadowOf(options).clickOnItem(2)
        confirmDialog()
        assertEquals(listOf("1", "1", "0"), ids.map { row(it)!!["deleted"] })
    }

    @Test
    fun diaryOpensTheTrainingDetailsOfATappedDay() {
        storeActivities(activity(8, seconds = noon))
        val diary = Robolectric.buildActivity(DiaryActivity::class.java).setup().get()
        waitFor { diary.adapter.items.size == 2 }
        rows(diary).getChildAt(0).performClick()
        val started = shadowOf(diary).nextStartedActivity
        assertEquals(TrainingDetailsActivity::class.java.name, started.component!!.className)
        // The diary passes the start of the tapped day in milliseconds, not the activity's noon
        // time, together with DAY mode.
        assertEquals(day.startOfDay().toMillis(), (started.getSerializableExtra(TrainingDetailsActivity.EXTRA_TIMESTAMP) as Timestamp).toMillis())
        assertEquals(DisplayState.DAY, started.getSerializableExtra(TrainingDetailsActivity.EXTRA_DISPLAY_STATE))
    }

    @Test
    fun activitiesLinkedToTheNextAreOneRowAndATapOpensTheTappedOne() {
        ActivityDefinitionDataMapper().insertOrReplace(listOf(ActivityDefinition(8, "Squat", 1, null, null), ActivityDefinition(9, "Lunge", 1, null, null))).toBlocking().value()
        // The first Squat is linked to the next in order, so orders 0 and 1 form one group row and
        // order 2 is its own row, giving 2 items.
        storeActivities(activity(8, seconds = noon) { order = 0; linkedToNextInOrder = true }, activity(9, seconds = noon) { order = 1 }, activity(8, seconds = noon) { order = 2 })
        val screen = open(DisplayState.DAY).get()
        val list = rows(screen)
        waitFor { list.adapter!!.itemCount == 2 && list.childCount == 2 }
        // The group row holds a nested RecyclerView with the same id, which needs its own layout
        // pass before its children exist.
        val group = list.getChildAt(0).findViewById<RecyclerView>(R.id.list).apply { measure(0, 0); layout(0, 0, 1080, 1000) }
        assertEquals(listOf("Squat", "Lunge"), (0..1).map { text(group, it, R.id.title) })
        assertEquals("Squat", text(list, 1, R.id.title))
        group.getChildAt(1).performClick()
        // Tapping the group's second member opens the Lunge, whose EXTRA_ID is the 9 passed to
        // activity(), not the group's first member.
        assertEquals("9", shadowOf(screen).nextStartedActivity.getStringExtra(Navigator.EXTRA_ID))
    }

    @Test
    fun aPlanDayAlsoDeletesSwipedAndPlansAddedActivitiesOnItsFutureDaysWhenConfirmed() {
        // Three plan-4 activities: dayId 2 today and a week later, dayId 3 tomorrow.
        val (today, later, otherDay) = storeActivities(activity(8, seconds = noon) { planInstanceLocalId = 4; dayId = 2 },
            activity(8, seconds = noon + 7 * 86_400) { planInstanceLocalId = 4; dayId = 2 }, activity(8, seconds = noon + 86_400) { planInstanceLocalId = 4; dayId = 3 })
        val screen = open(DisplayState.PLAN) { putExtra(TrainingDetailsActivity.EXTRA_DIARY_WORKOUT_ITEM, DiaryWorkoutItem("Legs", 0, "Legs", 4L, 0L, 3, day)) }.get()
        waitFor { rows(screen).adapter!!.itemCount == 1 }
        // Swiping the only row and confirming deletes today's and the next week's dayId 2
        // activities; the dayId 3 one stays "0".
        screen.presenter.onActivitySwiped(0)
        confirmDialog()
        assertEquals(listOf("1", "1", "0"), listOf(today, later, otherDay).map { row(it)!!["deleted"] })

        // Second phase: fresh dayId 2 activities today and two weeks later; refreshContents
        // reloads the presenter's items.
        storeActivities(activity(8, seconds = noon) { planInstanceLocalId = 4; dayId = 2 }, activity(8, seconds = noon + 14 * 86_400) { planInstanceLocalId = 4; dayId = 2 })
        screen.presenter.refreshContents()
        waitFor { screen.presenter.items.size == 1 }
        // Adding definition 9 to this plan day and confirming copies it to the plan's later dayId
        // 2 days.
        screen.presenter.addActivity(ActivityEditableData(actDefId = 9))
        confirmDialog()
        val planned = CommonInjector.get().db().rawQuery("SELECT dayid, timestamp FROM actinst WHERE actdefid = 9 AND planinst_local_id = 4 ORDER BY timestamp", null)
            .use { c -> generateSequence { if (c.moveToNext()) c.getInt(0) to c.getLong(1) else null }.toList() }
        // planned holds (dayid, timestamp in ms) by time; dropping today's entry leaves only dayId
        // 2 at noon + 1,209,600 s, times 1000 to give milliseconds.
        assertEquals(listOf(2 to (noon + 14 * 86_400) * 1000), planned.drop(1))
    }
}
