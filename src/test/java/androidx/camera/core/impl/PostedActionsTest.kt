/*
 * Drives real screens and widgets under Robolectric and checks how they look after their posted
 * work has run on the main looper. Each test builds views on a plain AppCompatActivity or launches
 * the screen under test, then triggers a click, show or callback. It calls idle() or advances the
 * fake clock before asserting, because the behavior under test is queued rather than run inline.
 * The equipment filter tests share the sheet() and clickAt() helpers, and clickAt() only works on
 * a sheet that has already been shown.
 */
package androidx.camera.core.impl

import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup.SelectionType
import velrato.android.common.presentation.screen.equipmentfilter.view.FilterEquipmentBottomSheetFragment
import velrato.android.common.presentation.widget.card.progress.view.ProgressCard
import velrato.android.common.presentation.widget.confirmation.view.ConfirmationView
import velrato.android.common.presentation.widget.inappwebview.VideoEnabledWebChromeClient
import velrato.android.common.presentation.widget.inappwebview.VideoEnabledWebView
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetFragment
import velrato.android.virtuagym.presentation.screen.challenge.detail.view.ChallengeDetailActivity
import velrato.android.virtuagym.presentation.screen.club.finder.view.ClubFinderAnimatorHandler
import velrato.android.virtuagym.presentation.screen.coach.register.main.view.RegisterNewCoachActivity
import velrato.android.virtuagym.pro.wenterprisessl.R
import java.time.Duration
import java.util.Calendar

/** The actions PostedAction runs, each posted by its own screen or widget. */
@RunWith(RobolectricTestRunner::class)
class PostedActionsTest {

    /**
     * JUnit makes a new test instance for each test method, so every test gets a freshly created,
     * started and resumed activity. It hosts the bottom sheets and is the content root for the
     * widget test.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * Runs every task already queued on the main looper. Without it, runnables posted by the code
     * under test, fragment transactions and RecyclerView layout would still be pending when the
     * next assertion runs.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Setup and listener are handed over before show(), so the fragment has both when its view is
     * built. show() only commits a transaction, so idle() is needed for the view and list to exist
     * when the caller uses requireView().
     */
    private fun sheet(setup: EquipmentFilterSetup, onConfirmed: (EquipmentFilterSetup) -> Unit) = FilterEquipmentBottomSheetFragment().also {
        it.setup(setup, object : FilterEquipmentBottomSheetFragment.Listener {
            override fun onSetupConfirmed(setup: EquipmentFilterSetup) = onConfirmed(setup)
        })
        it.show(activity.supportFragmentManager, "filter")
        idle()
    }

    /**
     * Idles first so the list has laid out and bound its rows. A row that is not bound yields null
     * here, and the !! then fails the test.
     */
    private fun RecyclerView.clickAt(position: Int) {
        idle()
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun equipmentFilterWithMultipleSelectionSelectsAllAndHandsBackTheSetupFromTheTop() {
        // Thirty items give more rows than fit once the list is shrunk later, and the scroll check
        // depends on that.
        val items = (1L..30).map { FilterEquipmentItem(it, "Item $it") }
        var confirmed: EquipmentFilterSetup? = null
        val sheet = sheet(EquipmentFilterSetup(SelectionType.MULTIPLE, items)) { confirmed = it }
        val view = sheet.requireView()
        assertEquals(3, (sheet.list.layoutManager as GridLayoutManager).spanCount)
        // Position 1 is item 2, tapped twice so it is selected and then cleared again. Position 2
        // selects item 3, which leaves id 3 as the only selection.
        sheet.list.clickAt(1)
        sheet.list.clickAt(1)
        sheet.list.clickAt(2)
        // The sheet is expected to flip isSelected on the very objects passed in, since the test
        // reads the selection from its own list.
        assertEquals(listOf(3L), items.filter { it.isSelected }.map { it.id })
        val topAction = view.findViewById<TextView>(R.id.top_action_text)
        assertEquals("Select all", topAction.text.toString())

        // A list 100 px tall shows only a few rows, so scrolling to the last of the 30 items
        // pushes the first visible position above 0. That makes the jump back to the top after
        // Select all observable.
        sheet.list.layoutParams.height = 100
        sheet.list.requestLayout()
        sheet.list.scrollToPosition(29)
        idle()
        assertTrue((sheet.list.layoutManager as GridLayoutManager).findFirstVisibleItemPosition() > 0)
        topAction.performClick()
        idle()
        assertEquals(0, (sheet.list.layoutManager as GridLayoutManager).findFirstVisibleItemPosition())
        assertEquals("Deselect all", topAction.text.toString())

        // Confirming is expected to hand back a setup whose selected options equal all 30 items in
        // their original order, and to dismiss the sheet.
        view.findViewById<View>(R.id.positive_button).performClick()
        idle()
        assertEquals(items, confirmed!!.selectedOptions)
        assertFalse(sheet.isAdded)
    }

    @Test
    fun equipmentFilterWithSingleSelectionAppliesTheTappedItemAtOnce() {
        // Item 1 starts selected, so the later check also shows that tapping another item replaces
        // the selection rather than adding to it.
        val items = (1L..4).map { FilterEquipmentItem(it, "Item $it", isSelected = it == 1L) }
        var confirmed: EquipmentFilterSetup? = null
        val sheet = sheet(EquipmentFilterSetup(SelectionType.SINGLE, items)) { confirmed = it }
        // Single selection has no confirm button. The tap at position 3 (item 4) reaches the
        // listener straight away, without idling.
        assertEquals(View.GONE, sheet.requireView().findViewById<View>(R.id.positive_button).visibility)
        sheet.list.clickAt(3)
        assertEquals(listOf(4L), confirmed!!.selectedOptions.map { it.id })
    }

    @Test
    fun widgetsRefreshTheirStateOnceShown() {
        // The card takes its text from progressSource and is expected to show it only after it is
        // attached and the looper has run, which the later idle() provides.
        val card = ProgressCard(activity).apply { progressSource = { "72 kg" } }
        val confirmation = ConfirmationView(activity)
        val panel = FrameLayout(activity)
        // The panel is added with a 200 by 300 size, so the opening animation works on a view that
        // has a real size.
        activity.setContentView(FrameLayout(activity).apply { addView(card); addView(confirmation); addView(panel, 200, 300) })
        val finder = ClubFinderAnimatorHandler(panel)
        finder.onScreenShown()
        idle()
        assertEquals("72 kg", (card.getChildAt(0) as TextView).text.toString())
        assertFalse(confirmation.confirmButton.isEnabled)
        confirmation.checkBox.performClick()
        idle()
        assertTrue(confirmation.confirmButton.isEnabled)
        // Advances the fake clock 100 ms past the opening animation's length, so the animation has
        // ended and the panel sits at full alpha with no vertical offset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ClubFinderAnimatorHandler.OPENING_DURATION + 100))
        assertEquals(listOf(1f, 0f), listOf(panel.alpha, panel.translationY))
    }

    @Test
    fun webViewLeavesFullScreenVideoWhenThePageSaysTheVideoEnded() {
        val page = FrameLayout(activity)
        val videoContainer = FrameLayout(activity)
        val webView = VideoEnabledWebView(activity)
        // The client gets the page it hides and the container it puts the full-screen video in.
        val client = VideoEnabledWebChromeClient(page, videoContainer)
        webView.webChromeClient = client
        var hidden = false
        // Entering full screen hides the page with INVISIBLE. The callback records when the client
        // tells the player to leave full screen.
        client.onShowCustomView(View(activity), WebChromeClient.CustomViewCallback { hidden = true })
        assertEquals(View.INVISIBLE, page.visibility)
        (shadowOf(webView).getJavascriptInterface("_VideoEnabledWebView") as VideoEnabledWebView.VideoEndInterface).notifyVideoEnd()
        // The end notice from the script interface is handled through the main looper. Idling is
        // needed before the client has called the callback, left full-screen mode, shown the page
        // again and emptied the container.
        idle()
        assertTrue(hidden)
        assertFalse(client.isVideoFullscreen)
        assertEquals(listOf(View.VISIBLE, 0), listOf(page.visibility, videoContainer.childCount))
    }

    @Test
    fun monthCalendarTurnsSwipingBackOnAfterAnArrowMovedAMonthAndHandsBackThePickedDay() {
        // Calendar.getInstance() keeps the current time of day, because set() only changes year,
        // month and day. The final check that the picked day is at hour 0 therefore shows that the
        // sheet resets the time.
        val start = Calendar.getInstance().apply { set(2024, Calendar.JANUARY, 15) }
        var picked: Timestamp? = null
        val sheet = MonthCalendarBottomSheetFragment.newInstance(Timestamp.fromMillis(start.timeInMillis)) { picked = it }
        sheet.show(activity.supportFragmentManager, "calendar")
        idle()
        val pager = sheet.requireView().findViewById<ViewPager2>(R.id.view_pager)
        // Moving a month with the arrow turns off swiping while the page change runs. After two
        // seconds of fake time the test expects swiping to be back on.
        sheet.requireView().findViewById<View>(R.id.next_month).performClick()
        assertFalse(pager.isUserInputEnabled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(pager.isUserInputEnabled)
        // Page 13 is expected to hold February, the month after the starting January.
        assertEquals(13, pager.currentItem)
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child, so the page is
        // taken from there by adapter position.
        val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(13)!!.itemView
        assertEquals("February 2024", page.findViewById<TextView>(R.id.title).text.toString())
        // Child 28 is the 29th cell of the day grid, which the test expects to be February 29 (the
        // year is a leap year).
        page.findViewById<GridLayout>(R.id.days).getChildAt(28).performClick()
        val day = picked!!.toCalendar()
        assertEquals(listOf(2024, Calendar.FEBRUARY, 29, 0), listOf(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH], day[Calendar.HOUR_OF_DAY]))
    }

    @Test
    fun challengeDetailGivesItsTwoOrThreeTabsTheirIcons() {
        // Runs the same checks for an individual challenge and for a team one.
        for (team in listOf(false, true)) {
            val intent = Intent(RuntimeEnvironment.getApplication(), ChallengeDetailActivity::class.java)
                .putExtra(ChallengeDetailActivity.EXTRA_TEAM_CHALLENGE, team)
            val tabs = Robolectric.buildActivity(ChallengeDetailActivity::class.java, intent).setup().get().findViewById<TabLayout>(R.id.tab_layout)
            // Idling lets any posted tab setup run before the tab count and icons are read.
            idle()
            // A team challenge is expected to get a third tab, and the second tab is Ranking in
            // both cases.
            assertEquals(if (team) 3 else 2, tabs.tabCount)
            assertEquals("Ranking", tabs.getTabAt(1)!!.text.toString())
            (0 until tabs.tabCount).forEach { assertNotNull(tabs.getTabAt(it)!!.icon) }
        }
    }

    @Test
    fun coachSignUpDisablesNextWithTheDisabledLookWhileSending() {
        val signUp = Robolectric.buildActivity(RegisterNewCoachActivity::class.java).setup().get()
        val next = signUp.findViewById<MaterialButton>(R.id.next_button)
        // The enabled text color is captured first, so it can be compared once sending ends.
        val enabledText = next.currentTextColor
        signUp.showProgress(true)
        idle()
        assertFalse(next.isEnabled)
        assertEquals(activity.getColor(R.color.button_text_disabled), next.currentTextColor)
        assertEquals(Color.TRANSPARENT, next.strokeColor!!.defaultColor)
        assertEquals(activity.getColor(R.color.button_background_disabled), next.backgroundTintList!!.defaultColor)
        // No idle follows this call, so the enabled state and text color must be restored within
        // showProgress(false) itself.
        signUp.showProgress(false)
        assertTrue(next.isEnabled)
        assertEquals(enabledText, next.currentTextColor)
    }
}
