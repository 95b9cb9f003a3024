/*
 * Opens screens and widgets under Robolectric and checks the state they reach only after work
 * posted to the main looper has run. open takes an activity through setup and then idles the main
 * looper, so each assertion sees the result of those posted runnables. Tests that add views or
 * fragments themselves idle again after the change. host gives a bare AppCompatActivity for
 * widgets that only need a context and a window.
 */
package ui.deferred

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import nl.dionsegijn.konfetti.KonfettiView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import velrato.android.common.VelratoAppBase
import velrato.android.virtuagym.presentation.screen.coach.client.note.compose.view.ComposeNoteActivity
import velrato.android.virtuagym.presentation.screen.home.community.view.compose.view.CommunityComposeItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.community.view.compose.view.SpinnerItemSelectedListener
import velrato.android.virtuagym.presentation.screen.progress.overview.view.ProgressOverviewActivity
import velrato.android.virtuagym.presentation.screen.training.summary.view.TrainingSummaryActivity
import velrato.android.virtuagym.presentation.widget.calendar.view.daypager.view.CalendarDayPageFragment
import velrato.android.virtuagym.presentation.widget.headerimageview.HeaderImageViewActivity
import velrato.android.virtuagym.presentation.widget.navigationfab.NavigationItemView
import velrato.android.virtuagym.pro.wenterprisessl.R

@RunWith(RobolectricTestRunner::class)
class DeferredUiRunnableTest {

    /**
     * Robolectric's setup takes the activity through create, start and resume; idling afterwards
     * runs whatever those callbacks posted.
     */
    private fun <T : android.app.Activity> open(type: Class<T>) = Robolectric.buildActivity(type).setup().get().also { ShadowLooper.idleMainLooper() }

    private fun host() = open(AppCompatActivity::class.java)

    @Test
    fun composeNoteFocusesTheMessageAndShowsTheKeyboard() {
        val activity = open(ComposeNoteActivity::class.java)
        assertTrue(activity.findViewById<EditText>(R.id.message).isFocused)
        assertTrue(shadowOf(activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).isSoftInputVisible)
    }

    @Test
    fun communityComposeSpinnerKeepsThePickedContentType() {
        // The frame becomes the activity's content view so that the holder's views are attached to
        // a window.
        val parent = FrameLayout(host()).also { (it.context as AppCompatActivity).setContentView(it) }
        val holder = CommunityComposeItemDelegateAdapter().onCreateViewHolder(parent)
        parent.addView(holder.itemView)
        ShadowLooper.idleMainLooper()
        val spinner = holder.itemView.findViewById<AppCompatSpinner>(R.id.content_type_selector)
        // The listener must already be in place after the looper runs, because the selection below
        // reaches holder.contentType only through it.
        assertTrue(spinner.onItemSelectedListener is SpinnerItemSelectedListener)
        spinner.setSelection(1)
        // Idled so that the selection callback has run before contentType is read.
        ShadowLooper.idleMainLooper()
        assertEquals(1, holder.contentType)
    }

    @Test
    fun progressOverviewOpensOnTheSecondPage() {
        // The pager is expected at index 1, the second page, rather than its default of 0.
        assertEquals(1, open(ProgressOverviewActivity::class.java).findViewById<ViewPager>(R.id.pager).currentItem)
    }

    @Test
    fun trainingSummaryCelebratesWithConfettiSoundAndShareButton() {
        val activity = open(TrainingSummaryActivity::class.java)
        // Exactly 150 live particles are expected right after setup.
        assertEquals(150, activity.findViewById<KonfettiView>(R.id.confetti).getActiveParticleCount())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.share_results_button).visibility)
        assertTrue(shadowOf(activity.getAudioPlayer().soundPlayer).wasResourcePlayed(R.raw.orchestra))

        // With the sound.effects preference turned off before a second instance is opened, the
        // sound must not play.
        VelratoAppBase.prefs().putBoolean("sound.effects", false)
        val silent = open(TrainingSummaryActivity::class.java)
        assertFalse(shadowOf(silent.getAudioPlayer().soundPlayer).wasResourcePlayed(R.raw.orchestra))
    }

    @Test
    fun calendarDayPageListWrapsItsItems() {
        val activity = host()
        val fragment = CalendarDayPageFragment()
        // commitNow creates the fragment view at once; idling then runs what it posted before the
        // list's layout params are read.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        ShadowLooper.idleMainLooper()
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, fragment.requireView().findViewById<RecyclerView>(R.id.list).layoutParams.height)
    }

    @Test
    fun headerImageViewListStartsUnderTheCover() {
        val activity = open(HeaderImageViewActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.list)
        // The expected top padding is the cover's measured height minus the list's y offset minus
        // workout_card_spacing. The list and the scroll view must both carry it.
        val expected = activity.findViewById<ImageView>(R.id.cover_image).measuredHeight - list.y.toInt() -
            activity.resources.getDimensionPixelSize(R.dimen.workout_card_spacing)
        // Keeps the test from passing when every term is zero.
        assertTrue(expected > 0)
        assertEquals(expected, list.paddingTop)
        assertEquals(expected, activity.findViewById<NestedScrollView>(R.id.scroll_view).paddingTop)
    }

    @Test
    fun navigationItemHidesAnIconWithTooLittleRoom() {
        val activity = host()
        val root = FrameLayout(activity).also { activity.setContentView(it) }
        // Items 10 px and 200 px tall fall on either side of the room the icon needs; the looper
        // is idled so both are laid out before visibility is read.
        val small = NavigationItemView(activity).also { root.addView(it, FrameLayout.LayoutParams(100, 10)) }
        val large = NavigationItemView(activity).also { root.addView(it, FrameLayout.LayoutParams(100, 200)) }
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, small.findViewById<View>(R.id.navigation_icon).visibility)
        assertEquals(View.VISIBLE, large.findViewById<View>(R.id.navigation_icon).visibility)
    }
}
