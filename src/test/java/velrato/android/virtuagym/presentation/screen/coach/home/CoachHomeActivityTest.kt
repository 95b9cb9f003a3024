/*
 * Drives the coach home screen under Robolectric: the tab bar and pager, back handling through
 * finish(), tab animations, the membership check, user switches, routing of activity results to
 * the tabs, and the widgets that open the screen. Most tests build the activity through open(),
 * which runs the full lifecycle and drains the main looper so posted work has run before any
 * assertion. Membership is read from presenter.iabInteractor, and a PlayStore installed and bought
 * into by a test turns that answer from false to true. Results are delivered by starting an
 * activity for a request code and handing its intent back through the shadow.
 */
package velrato.android.virtuagym.presentation.screen.coach.home

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.animation.AlphaAnimation
import kotlinx.coroutines.launch
import android.widget.TextView
import kotlinx.android.synthetic.main.activity_coach_home.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import rx.Single
import velrato.android.coaching.presentation.widget.bottombar.CoachSelectedClientBottomBar
import velrato.android.coaching.presentation.widget.bottombar.CoachSelectedClientImage
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.widget.fab.BrandAwareFabMenu
import velrato.android.settings.waitUntil
import velrato.android.stubs.billing.PlayStore
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity
import velrato.android.virtuagym.presentation.screen.coach.home.clients.view.CoachHomeClientListFragment
import velrato.android.virtuagym.presentation.screen.coach.home.library.view.CoachHomeLibraryFragment
import velrato.android.virtuagym.presentation.screen.coach.home.view.CoachHomeActivity
import velrato.android.virtuagym.pro.wenterprisessl.R
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CoachHomeActivityTest {

    /**
     * setup() takes the activity through create, start, post-create, resume and visible; idling
     * the main looper afterwards runs whatever those steps posted.
     */
    private fun open(): ActivityController<CoachHomeActivity> =
        Robolectric.buildActivity(CoachHomeActivity::class.java).setup().also { ShadowLooper.idleMainLooper() }

    /**
     * Reads each child of the bar as a TextView in index order, so a child of any other view type
     * fails the cast; the result is the tab labels, for example Clients then Library.
     */
    private fun CoachHomeActivity.tabTitles() = (0 until bottom_navigation.childCount).map { (bottom_navigation.getChildAt(it) as TextView).text.toString() }

    @Test
    fun launcherShowsTheTabsSyncsOnEveryResumeAndChecksTheMembership() {
        val store = PlayStore.install()
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(CoachHomeActivity::class.java.name, launch.component!!.className)

        // Only create() runs here, so the sync manager can be swapped in before start and resume,
        // where the screen syncs.
        val controller = Robolectric.buildActivity(CoachHomeActivity::class.java, launch).create()
        // Two counts, one for the first resume and one for the pause and resume below; await
        // passes only once both syncs have run the task.
        val synced = CountDownLatch(2)
        controller.get().syncWorkerManager = SyncWorkerManager(setOf(object : SyncTask() {
            // Single.fromCallable runs the callable on each subscription, so every sync that
            // subscribes counts the latch down once.
            override fun createSyncSingle(): Single<Number> = Single.fromCallable { synced.countDown(); 1 }
        }))
        val activity = controller.start().resume().visible().get()
        ShadowLooper.idleMainLooper()

        assertEquals(listOf("Clients", "Library"), activity.tabTitles())
        assertEquals(0, activity.bottom_navigation.currentItem)
        assertEquals(0, activity.pager.currentItem)
        val shown = activity.supportFragmentManager.fragments
        // The client list sits at index 0 and the library at index 1, and both fragments must be
        // added right after launch, not only the visible one.
        assertTrue(shown[0] is CoachHomeClientListFragment && shown[1] is CoachHomeLibraryFragment && shown.all { it.isAdded })
        assertFalse(activity.presenter.iabInteractor.hasMembership)

        store.purchase("coach_monthly")
        // Pause then resume is the second resume, which syncs again and checks the membership
        // again, this time after the purchase.
        controller.pause().resume()
        ShadowLooper.idleMainLooper()
        assertTrue(synced.await(5, TimeUnit.SECONDS))
        waitUntil { activity.presenter.iabInteractor.hasMembership }
        // The bar keeps its two items once the membership is on.
        assertEquals(2, activity.bottom_navigation.itemsCount)
    }

    @Test
    fun barSwitchesTabsAndBackClosesTheFabMenuThenReturnsToTheFirstTabThenLeaves() {
        // finish() is handled in three stages, checked in order: on the second tab it returns to
        // the first and stays open; with the floating menu expanded it collapses the menu and
        // stays open; only on the first tab with the menu closed does the activity finish.
        val activity = open().get()
        activity.bottom_navigation.getChildAt(1).performClick()
        assertEquals(1, activity.pager.currentItem)
        assertEquals(1, activity.bottom_navigation.currentItem)

        activity.finish()
        assertEquals(0, activity.pager.currentItem)
        assertFalse(activity.isFinishing)

        // The floating menu lives in the first fragment's view and is found by its
        // collapsed-button id.
        val fab = activity.supportFragmentManager.fragments[0].requireView().findViewById<BrandAwareFabMenu>(R.id.fab_collapsed)
        fab.performClick()
        assertTrue(activity.isFabMenuExpanded())
        activity.finish()
        assertFalse(fab.isExpanded || activity.isFinishing)

        activity.finish()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aTabSwitchAnimatesThePreviouslySelectedTabOutAndTheNewOneIn() {
        val activity = open().get()
        // navigationItems are destructured in bar order, so the first view is the clients tab and
        // matches the bar's child 0.
        val (clients, library) = activity.navigationItems.map { it.navItemView as View }
        assertSame(activity.bottom_navigation.getChildAt(0), clients)
        library.performClick()
        // Selecting a tab gives the tab losing selection an alpha animation and leaves the newly
        // selected one without an animation; the reverse click checks the same rule the other way
        // round.
        assertTrue(clients.animation is AlphaAnimation && !clients.isSelected)
        assertTrue(library.isSelected && library.animation == null)
        clients.performClick()
        assertTrue(library.animation is AlphaAnimation && !library.isSelected)
        assertTrue(clients.isSelected && clients.animation == null)
    }

    /** Runs the coach home's membership check to its end and gives its answer. */
    private fun CoachHomeActivity.checkMembership(): Boolean {
        var checked = false
        // The flag is set only after checkMembership returns, so the wait ends once the check has
        // run to completion in the presenter's own scope.
        presenter.presenterScope.launch { presenter.iabInteractor.checkMembership(); checked = true }
        waitUntil { checked }
        return presenter.iabInteractor.hasMembership
    }

    @Test
    fun theMembershipCheckAsksThePlayBillingClientAndIsUnpaidUntilTheTestBuys() {
        val activity = open().get()
        assertFalse(activity.checkMembership()) // no Play Store: billing unavailable
        val store = PlayStore.install()
        // Installing the store alone is not enough: with no purchase the answer stays false until
        // the product is bought.
        assertFalse(activity.checkMembership())
        store.purchase("coach_monthly")
        assertTrue(activity.checkMembership())
    }

    @Test
    fun aUserSwitchRebuildsTheTabsOnTheLastTab() {
        val controller = open()
        // Writing a new user id and then pausing and resuming is what makes the presenter see the
        // switch; it records the id as 7L and rebuilds both tabs with the last one, index 1,
        // selected in bar and pager.
        VelratoAppBase.prefs().put("profile.user_id", 7)
        controller.pause().resume()
        val activity = controller.get()
        assertEquals(7L, activity.presenter.lastUserId)
        assertEquals(1, activity.bottom_navigation.currentItem)
        assertEquals(1, activity.pager.currentItem)
        assertEquals(listOf("Clients", "Library"), activity.tabTitles())
    }

    @Test
    fun resultsReachTheLibraryAndClientListTabs() {
        val activity = open().get()
        // Starts the detail activity for the given request code, then hands the started intent
        // back with the result code and data, as the system would when that activity returns.
        fun result(code: Int, resultCode: Int, data: Intent) {
            activity.startActivityForResult(Intent(activity, VideoWorkoutDetailActivity::class.java), code)
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, resultCode, data)
        }
        // The flow data carries two client ids, 4 and 5, so the toast counts 2 clients.
        result(36, Activity.RESULT_OK, Intent().putExtra("extra_flow_data", VideoWorkoutDetailActivity.Config(listOf(4L, 5L))))
        assertEquals("Video workout assigned to 2 clients", ShadowToast.getTextOfLatestToast())

        val edited = Intent().putExtra("id", 3L)
        result(31, Activity.RESULT_OK, edited)
        // The library fragment is the second navigation item and receives the same data intent
        // that was returned.
        assertEquals(edited, (activity.navigationItems[1].fragment as CoachHomeLibraryFragment).presenter.lastResult)

        val image = Uri.parse("content://media/9")
        // Even a cancelled result passes its data URI on to the client list, the first navigation
        // item.
        result(13, Activity.RESULT_CANCELED, Intent().setData(image))
        assertEquals(image, (activity.navigationItems[0].fragment as CoachHomeClientListFragment).presenter.selectedData)
    }

    @Test
    fun selectedClientBarAndImageOpenTheCoachHome() {
        // A plain Activity hosts both widgets, so their clicks start the coach home from outside
        // it.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        listOf<View>(CoachSelectedClientBottomBar(host, null), CoachSelectedClientImage(host, null)).forEach {
            it.performClick()
            val next = shadowOf(host).nextStartedActivity
            assertEquals(CoachHomeActivity::class.java.name, next.component!!.className)
            // Each widget must start the coach home with FLAG_ACTIVITY_CLEAR_TASK; the bitwise and
            // is non-zero only when that flag is set.
            assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        }
    }
}
