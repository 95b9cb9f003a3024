/*
 * Clicks many views and dialogs of the app and checks that each routes the click to its own
 * effect. Those effects include opening a spinner dialog, toggling a checkbox, starting an
 * activity, calling a listener, dismissing a dialog or changing text. All tests run on a
 * ProgressTrackerDetailActivity host, which also supplies the fragment manager for the dialogs and
 * the context for standalone widgets. Helpers read the next started intent, check and dismiss the
 * latest dialog, show dialog fragments and press OK.
 */
package app.ui.click

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.CheckedTextView
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import velrato.android.common.extensions.setOnClick
import velrato.android.common.presentation.progress.detail.view.ProgressTrackerDetailActivity
import velrato.android.common.presentation.progress.detail.view.list.ProgressDetailListItemDelegateAdapter
import velrato.android.common.presentation.progress.overview.metrics.view.ProgressMetricsFragment
import velrato.android.common.presentation.progress.selector.view.ProgressMetricsSelectorActivity
import velrato.android.common.presentation.screen.equipmentfilter.view.FilterEquipmentAdapter
import velrato.android.common.presentation.widget.card.progress.view.ProgressCard
import velrato.android.common.presentation.widget.checkbox.BrandAwareCheckBox
import velrato.android.common.presentation.widget.circularprogressbar.CircularProgressBar
import velrato.android.common.presentation.widget.dialog.base.SingleButtonDialog
import velrato.android.common.presentation.widget.dialog.confirmationpro.ConfirmationProDialog
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionFragment
import velrato.android.common.presentation.widget.search.FixedSearchBar
import velrato.android.common.presentation.widget.secondscounter.view.SecondsCounter
import velrato.android.common.presentation.widget.toggle.BrandAwareToggleOption
import velrato.android.features.achievements.domain.model.Achievement
import velrato.android.features.achievements.presentation.AchievementBus
import velrato.android.features.achievements.presentation.view.AchievementViewHolder
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitDay
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.domain.model.habit.HabitWeek
import velrato.android.features.habits.presentation.dialog.HabitCompletedDialog
import velrato.android.features.habits.presentation.dialog.HabitIntroductionDialog
import velrato.android.features.habits.presentation.screen.history.view.HabitsOverviewActivity
import velrato.android.features.habits.presentation.widget.habitplanoverview.view.HabitPlanOverviewWidget
import velrato.android.features.habits.presentation.widget.habitsweekoverview.view.HabitsWeekOverviewWidget
import velrato.android.features.habits.presentation.widget.habitweek.view.HabitWeekWidget
import velrato.android.features.habits.presentation.widget.habitweek.view.HabitWeekWidgetView
import velrato.android.features.habits.presentation.widget.habitweekprogress.HabitWeekProgressWidget
import velrato.android.features.heartrate.presentation.widget.clubsharingbutton.ClubSharingButton
import velrato.android.features.vod.presentation.widget.videocollection.view.VideoWorkoutCollectionWidget
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.planheader.PlanHeaderViewHolder
import velrato.android.ui.activity.presentation.screen.activity.editor.view.StrengthSetRowView
import velrato.android.ui.activity.presentation.screen.activity.editor_strength.view.StrengthActivityEditorActivity
import velrato.android.virtuagym.pro.wenterprisessl.R

@RunWith(RobolectricTestRunner::class)
class DispatchingClickListenerTest {
    /**
     * The host is a real screen, so its own toolbar can be clicked. It is also cast to
     * FragmentActivity to show dialog fragments.
     */
    private val host = Robolectric.buildActivity(ProgressTrackerDetailActivity::class.java).setup().get()

    /**
     * The declared non-null Intent return makes a missing launch fail right here with a
     * NullPointerException. Each call consumes one launch.
     */
    private fun started(): Intent = shadowOf(host).nextStartedActivity

    /**
     * Dismissing after the check means a later call fails unless a new dialog was opened in
     * between. If no dialog was ever shown, getLatestDialog gives null and the call fails.
     */
    private fun spinnerOpened() = assertTrue(ShadowDialog.getLatestDialog().isShowing).also { ShadowDialog.getLatestDialog().dismiss() }

    /**
     * show() commits a fragment transaction, so the looper is idled for the dialog to be created
     * before it is used.
     */
    private fun <T : DialogFragment> shown(dialog: T): T = dialog.also {
        it.show((host as FragmentActivity).supportFragmentManager, null)
        ShadowLooper.idleMainLooper()
    }

    /**
     * Assumes the fragment's dialog is a platform AlertDialog; any other dialog type makes the
     * cast fail.
     */
    private fun clickOk(dialog: DialogFragment) = (dialog.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

    @Test
    fun progressCases() {
        // A click on the toolbar opens a dialog, which spinnerOpened checks and closes.
        host.findViewById<Toolbar>(R.id.toolbar).performClick()
        spinnerOpened()

        val row = ProgressDetailListItemDelegateAdapter().onCreateViewHolder(FrameLayout(host)).itemView
        // Each click on a row flips its checkbox, so two clicks bring it back to unchecked.
        row.performClick()
        assertTrue(row.findViewById<BrandAwareCheckBox>(R.id.checkbox).isChecked)
        row.performClick()
        assertFalse(row.findViewById<BrandAwareCheckBox>(R.id.checkbox).isChecked)

        val fragment = ProgressMetricsFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fragment.requireView().performClick()
        spinnerOpened()

        // A click on the progress card opens the progress detail screen.
        ProgressCard(host, null).performClick()
        assertEquals(ProgressTrackerDetailActivity::class.java.name, started().component!!.className)

        val intent = Intent(host, ProgressMetricsSelectorActivity::class.java)
            .putStringArrayListExtra(ProgressMetricsSelectorActivity.EXTRA_SELECTION, arrayListOf("weight", "fat"))
        val selector = Robolectric.buildActivity(ProgressMetricsSelectorActivity::class.java, intent).setup().get()
        // The preselected metrics show joined with a comma and a space.
        assertEquals("weight, fat", selector.findViewById<TextView>(R.id.selection).text.toString())
        selector.findViewById<View>(R.id.clear_selection).performClick()
        assertEquals("", selector.findViewById<TextView>(R.id.selection).text.toString())
        // After the selection was cleared, finishing returns RESULT_OK with an empty selection
        // list in the result intent.
        selector.finish()
        assertEquals(Activity.RESULT_OK, shadowOf(selector).resultCode)
        assertEquals(emptyList<String>(), shadowOf(selector).resultIntent.getStringArrayListExtra(ProgressMetricsSelectorActivity.EXTRA_SELECTION))
    }

    @Test
    fun unchangedSelectionReturnsNoResult() {
        val selector = Robolectric.buildActivity(ProgressMetricsSelectorActivity::class.java).setup().get()
        // With the selection left as it came in, finishing reports RESULT_CANCELED.
        selector.finish()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(selector).resultCode)
    }

    @Test
    fun widgetAndDialogCases() {
        var clicked: View? = null
        // setOnClick hands the clicked view itself to the lambda.
        val view = View(host).apply { setOnClick { clicked = it } }
        view.performClick()
        assertSame(view, clicked)

        val single = shown(SingleButtonDialog())
        // Pressing OK dismisses the dialog. Dismissal is a fragment transaction, so the looper is
        // idled before isAdded is checked.
        clickOk(single)
        ShadowLooper.idleMainLooper()
        assertFalse(single.isAdded)

        val okDialogs = mutableListOf<Dialog?>()
        val confirmation = shown(ConfirmationProDialog().apply {
            listener = object : ConfirmationProDialog.Listener { override fun onOkClicked(dialog: Dialog?) { okDialogs += dialog } }
        })
        // Captured before the click, so the listener's argument can be compared with the dialog
        // that was on screen.
        val shownDialog = confirmation.dialog
        clickOk(confirmation)
        ShadowLooper.idleMainLooper()
        // The listener is expected to get that same dialog exactly once.
        assertSame(shownDialog, okDialogs.single())
        assertFalse(confirmation.isAdded)

        val sheet = shown(BottomSheetFilterOptionFragment().apply { option = "Dumbbell" })
        // A click on the option sheet's view dismisses the sheet.
        sheet.requireView().performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(sheet.isAdded)

        val search = FixedSearchBar(host, null).also { host.setContentView(it) }
        search.expand()
        search.findViewById<EditText>(R.id.search).setText("squat")
        // Clearing empties the field, collapses the bar and hides the field.
        search.findViewById<View>(R.id.clear).performClick()
        assertEquals("", search.findViewById<EditText>(R.id.search).text.toString())
        assertFalse(search.isExpanded)
        assertEquals(View.GONE, search.findViewById<View>(R.id.search).visibility)

        var toggles = 0
        val toggle = BrandAwareToggleOption(host, Robolectric.buildAttributeSet().build())
        // This click comes before any state callback is set, so it is not counted.
        toggle.findViewById<View>(R.id.click_overlay).performClick()
        // Sets the state with a callback. The next click calls it once, which makes the total 1.
        toggle.setState(false, false) { toggles++ }
        toggle.findViewById<View>(R.id.click_overlay).performClick()
        assertEquals(1, toggles)
    }

    /**
     * Each habit gets the numbers 1 to planned, and the tests expect that count in texts such as 3
     * x 30 min. The first done of the seven days are marked; for example, done 2 marks days 0 and
     * 1.
     */
    private fun habitWeek(type: HabitType, goal: Double, planned: Int, done: Int) =
        HabitWeek(Habit(type, goal, (1..planned).toList()), List(7) { HabitDay(it < done) })

    @Test
    fun achievementAndHabitCases() {
        val published = mutableListOf<Achievement>()
        // The subject is read from the class, while the holder gets a new AchievementBus instance,
        // so the subject is expected to be shared across instances. Unsubscribing afterwards keeps
        // the subscription from outliving the test.
        val subscription = AchievementBus.subject.subscribe { published += it }
        val holder = AchievementViewHolder(TextView(host), AchievementBus())
        holder.bind(Achievement(5, "First workout"))
        holder.itemView.performClick()
        subscription.unsubscribe()
        // The click is expected to publish the bound achievement exactly once.
        assertEquals(listOf(Achievement(5, "First workout")), published)

        val oks = mutableListOf<Dialog?>()
        val completed = HabitCompletedDialog().apply {
            listener = object : HabitCompletedDialog.Listener { override fun onOkClicked(dialog: Dialog?) { oks += dialog } }
        }
        val introduction = HabitIntroductionDialog().apply {
            listener = object : HabitIntroductionDialog.Listener { override fun onOkClicked(dialog: Dialog?) { oks += dialog } }
        }
        // No idle follows the OK clicks, so both dialog fragments still hold their dialogs when
        // these are compared with what the listeners got.
        listOf(completed, introduction).forEach { clickOk(shown(it)) }
        assertEquals(listOf(completed.dialog, introduction.dialog), oks)

        HabitPlanOverviewWidget(host, null).performClick()
        assertEquals(HabitsOverviewActivity::class.java.name, started().component!!.className)

        val overview = HabitsWeekOverviewWidget(host, null)
        // With no items, the overview starts the habits overview screen with a plain launch.
        overview.performClick()
        assertEquals(HabitsOverviewActivity::class.java.name, started().component!!.className)
        overview.setItems(listOf(habitWeek(HabitType.STEPS, 8000.0, 5, 2)))
        assertEquals(1, overview.childCount)
        overview.performClick()
        // Once it has an item, a click starts the same screen for a result, with request code 34.
        val forResult = shadowOf(host).nextStartedActivityForResult
        assertEquals(34, forResult.requestCode)
        assertEquals(HabitsOverviewActivity::class.java.name, forResult.intent.component!!.className)

        val date = Timestamp.fromMillis(1_700_000_000_000)
        val clickedDates = mutableListOf<Timestamp>()
        val week = HabitWeekWidgetView(host, null).apply {
            listener = object : HabitWeekWidgetView.Listener { override fun onItemClicked(date: Timestamp) { clickedDates += date } }
            setData(HabitWeekWidget(date, listOf(habitWeek(HabitType.CARDIO, 30.0, 3, 2), habitWeek(HabitType.STRENGTH, 4.0, 2, 5))))
        }
        week.performClick()
        // The listener gets the very Timestamp passed to setData.
        assertSame(date, clickedDates.single())

        val cardio = week.getChildAt(0) as HabitWeekProgressWidget
        assertEquals("Cardio", cardio.findViewById<TextView>(R.id.habit_name).text.toString())
        assertEquals("3 x 30 min", cardio.findViewById<TextView>(R.id.committed_habit_goal).text.toString())
        // Cardio has 3 planned and 2 marked days, so its ring reads 2 / 3 of 100, about 66.67
        // percent. The background ring is full and drawn with alpha 30.
        assertEquals(200f / 3, cardio.findViewById<CircularProgressBar>(R.id.habit_progress).percent, 0.01f)
        assertEquals(100f, cardio.findViewById<CircularProgressBar>(R.id.habit_progress_bg).percent)
        assertEquals(30, android.graphics.Color.alpha(cardio.findViewById<CircularProgressBar>(R.id.habit_progress_bg).color))
        val strength = week.getChildAt(1) as HabitWeekProgressWidget
        assertEquals("2 x 4 sets", strength.findViewById<TextView>(R.id.committed_habit_goal).text.toString())
        // Strength has 5 marked days against 2 planned, yet its ring stops at 100 percent.
        assertEquals(100f, strength.findViewById<CircularProgressBar>(R.id.habit_progress).percent)
    }

    @Test
    fun videoCollectionAndPlanHeaderCases() {
        val collection = VideoWorkoutCollectionWidget(host, null)
        // Without a source, a refresh shows the retry button.
        collection.refresh()
        assertEquals(View.VISIBLE, collection.retry.visibility)
        collection.source = { listOf("Core blast", "Yoga flow") }
        // Retry loads from the source that is now set, lists the titles one per line and hides the
        // button.
        collection.retry.performClick()
        assertEquals("Core blast\nYoga flow", collection.titles.text.toString())
        assertEquals(View.GONE, collection.retry.visibility)

        val states = mutableListOf<Boolean>()
        val header = PlanHeaderViewHolder(View(host)) { states += it }
        header.itemView.performClick()
        header.itemView.performClick()
        // The first click reports false and the second true, so each click flips the state,
        // starting from true.
        assertEquals(listOf(false, true), states)
    }

    @Test
    fun otherIssuesTargets() {
        val picked = mutableListOf<Any>()
        val item = FilterEquipmentItem(3, "Bench")
        // The holder hands its bound item to the listener.
        FilterEquipmentAdapter.ViewHolder(CheckedTextView(host), object : FilterEquipmentAdapter.Listener {
            override fun onItemClicked(item: FilterEquipmentItem) { picked += item }
        }).also { it.item = item }.itemView.performClick()
        // DispatchingClickListener is given a ClubSharingButton listener and 25, and calls that
        // listener's onClick when the view is clicked.
        View(host).apply { setOnClickListener(DispatchingClickListener(object : ClubSharingButton.Listener {
            override fun onClick() { picked += "share" }
        }, 25)) }.performClick()
        StrengthSetRowView(host, null).apply {
            setIndex = 2
            listener = object : StrengthSetRowView.Listener { override fun onSetSelected(index: Int) { picked += index } }
        }.performClick()
        // The list order matches the order of the clicks, so each listener runs during its own
        // performClick.
        assertEquals(listOf(item, "share", 2), picked)
    }
}
