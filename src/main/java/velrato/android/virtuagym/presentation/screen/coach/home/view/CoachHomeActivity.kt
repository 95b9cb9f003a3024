/*
 * Hosts the coach home screen: a pager whose pages come from bottom-navigation items and is kept
 * in step with an AHBottomNavigation bar. onCreate styles the bar and attaches an adapter that
 * starts empty. onResume asks the presenter whether the session user changed. If it did, it
 * reloads the items from the tabs interactor, rebuilds the pager and selects a tab; on every
 * resume it starts a background sync and a membership check. Activity results go to the library or
 * client-list fragments held by the items, and finish() steps back through FAB menu, first tab,
 * then close.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.applyBottomInsets
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.fab.BrandAwareFabMenu
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.coach.home.clients.view.CoachHomeClientListFragment
import velrato.android.virtuagym.presentation.screen.coach.home.library.view.CoachHomeLibraryFragment
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.android.virtuagym.pro.wenterprisessl.R
import kotlinx.android.synthetic.main.activity_coach_home.*
import javax.inject.Inject

class CoachHomeActivity : FitnessBaseActivity(), CoachHomeNavigationPresenter.View, AHBottomNavigation.OnTabSelectedListener {
    @Inject
    lateinit var presenter: CoachHomeNavigationPresenter

    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    /**
     * Replaced with a new adapter on every setupPager call, so it always points at the adapter
     * currently attached to the pager.
     */
    lateinit var homeAdapter: HomeAdapter

    /**
     * Assigned in setNavigationItems; onResume gives the presenter's list the same value, and the
     * adapter's count and pages read this one.
     */
    @JvmField
    var navigationItems: List<BottomNavigationItem> = listOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coach_home)
        Injector.getComponent(this).inject(this)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        val rootView = findViewById<ConstraintLayout>(R.id.root_view)
        setNavigationBarColor(R.color.white, rootView)
        window.navigationBarColor = ContextCompat.getColor(this, R.color.white)

        setupPager()
        bottom_navigation_holder.applyBottomInsets()
        bottom_navigation.setForceTint(true)
        bottom_navigation.setBehaviorTranslationEnabled(false)
        bottom_navigation.titleState = AHBottomNavigation.TitleState.ALWAYS_SHOW
        bottom_navigation.setDefaultBackgroundColor(Color.TRANSPARENT)
        bottom_navigation.accentColor = primaryColor.getPrimaryColor()

        bottom_navigation.setOnTabSelectedListener(this)

        // Drops any fragments the FragmentManager holds at this point, so pages come from the
        // navigation items rather than from earlier state.
        clearFragments()

        presenter.view = this
    }

    override fun onResume() {
        super.onResume()
        syncWorkerManager.startSync(FitnessSyncWorkerType.FROM_BACKGROUND_SYNC.type)

        presenter.run {
            val userId = VelratoAppBase.session.userId
            // lastUserId starts at -1, so the first resume always rebuilds and picks the first
            // tab. A later switch, e.g. from 5 to 7, rebuilds and picks the last tab. Inside run,
            // navigationItems here is the presenter's list.
            if (lastUserId != userId) { // if user has changed rebuild the view
                navigationItems = homeScreenTabsInteractor.getNavItems()
                view.setNavigationItems(navigationItems)
                view.reloadTabs()
                if (lastUserId < 0) {
                    view.selectFirstTab()
                } else {
                    view.selectLastTab()
                }
                lastUserId = userId
            }

            // Runs on every resume, whether or not the user changed.
            onViewResumed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every CoachHomeLibraryFragment among the items gets the result. Request 36 shows a
        // plural message counted by the selected users in the returned Config; 31 hands the result
        // to that fragment's presenter.
        if (resultCode == Activity.RESULT_OK && data != null) {
            for (navigationItem in navigationItems) {
                val fragment = navigationItem.fragment as? CoachHomeLibraryFragment
                if (fragment != null) {
                    when (requestCode) {
                        36 -> {
                            val extras = data.getSerializableExtra("extra_flow_data") as VideoWorkoutDetailActivity.Config
                            fragment.presenter.view.showPluralMessage(R.plurals.video_workout_assigned_successfully, extras.selectedUsers.size)
                        }
                        31 -> {
                            fragment.presenter.handleResult(resultCode, data)
                        }
                    }
                }
            }
        }

        // This check does not look at resultCode; it needs only request 13 and a data URI, which
        // go to the client-list fragment's presenter.
        val imageUri = data?.data
        if (requestCode == 13 && imageUri != null) {
            (presenter.homeScreenTabsInteractor.clientListNavItem?.fragment as CoachHomeClientListFragment?)?.run {
                presenter.onDataSelected(imageUri)
            }
        }
    }

    override fun selectFirstTab() {
        pager.setCurrentItem(0, false)
        bottom_navigation.selectItem(0, false)
    }

    override fun selectFirstTabAnimated() {
        bottom_navigation.selectItem(0, true)
    }

    override fun selectLastTab() {
        // The index comes from the bar's item count, e.g. 4 items give index 3.
        val lastTabIndex = bottom_navigation.itemsCount - 1
        pager.setCurrentItem(lastTabIndex, false)
        bottom_navigation.selectItem(lastTabIndex, false)
    }

    override fun selectTab(position: Int) {
        pager.setCurrentItem(position, false)
        bottom_navigation.selectItem(position, false)
    }

    /**
     * The old fragments are removed first, so the fresh adapter's getItem falls back to the
     * navigation items' fragments.
     */
    override fun reloadTabs() {
        clearFragments()
        setupPager()
    }

    override fun setNavigationItems(navigationItems: List<BottomNavigationItem>) {
        // Both the item list and the item views are emptied before the new items are added, so
        // tabs from a previous user do not remain.
        bottom_navigation.items.clear()
        bottom_navigation.removeAllItems()
        this.navigationItems = navigationItems
        bottom_navigation.addItems(navigationItems)
    }

    override fun finishActivity() {
        super.finish()
    }

    override fun collapseFabMenu() {
        // The FAB menu is looked up on the first item's fragment only.
        if (navigationItems.isEmpty()) {
            return
        }

        (navigationItems[0].fragment as CoachHomeClientListFragment?)?.collapseFabMenu()
    }

    /**
     * Clamps the page, e.g. position 5 with 4 items selects 3. Re-tapping the current tab
     * re-selects its item view. Otherwise the previous view animates out and is deselected, and
     * the new item is activated. Returns true so the bar accepts the tap.
     */
    override fun onTabSelected(position: Int, wasSelected: Boolean): Boolean {
        if (::presenter.isInitialized) {
            presenter.let { notNullPresenter ->
                val previousTab = bottom_navigation.currentItem
                notNullPresenter.view.selectTab(position.coerceAtMost(bottom_navigation.itemsCount - 1))

                if (notNullPresenter.navigationItems.isNotEmpty()) {
                    val lastIndex = notNullPresenter.navigationItems.size - 1
                    // The tab selected before the tap animates out and is deselected.
                    val firstTab = Math.min(previousTab, lastIndex)
                    val secondTab = Math.min(position, lastIndex)
                    val firstBottomNav = notNullPresenter.navigationItems[firstTab]
                    val secondBottomNav = notNullPresenter.navigationItems[secondTab]
                    if (wasSelected) {
                        firstBottomNav.navItemView?.select()
                    } else {
                        firstBottomNav.navItemView?.animateOut(firstBottomNav.exitAnim)
                        firstBottomNav.navItemView?.deselect()
                        secondBottomNav.activate()
                    }
                }
            }
        }
        return true
    }

    /**
     * commitNow applies each removal synchronously, so fm.fragments is already empty when
     * setupPager's adapter runs getItem.
     */
    fun clearFragments() {
        val fm = supportFragmentManager
        val fragments = fm.fragments
        for (f in fragments) {
            fm.beginTransaction().remove(f).commitNow()
        }
    }

    /**
     * Only finishActivity reaches super.finish. Each call first collapses an expanded FAB menu,
     * then returns to the first tab, and closes only from the first tab.
     */
    override fun finish() {
        presenter.run {
            when {
                view.isFabMenuExpanded() -> view.collapseFabMenu()
                view.isFirstTabSelected() -> view.finishActivity()
                else -> view.selectFirstTabAnimated()
            }
        }
    }

    override fun isFirstTabSelected() = bottom_navigation.currentItem == 0

    override fun isFabMenuExpanded(): Boolean {
        if (navigationItems.isEmpty()) {
            return false
        }

        // True only when the fab_collapsed menu is visible and expanded; a null fragment gives
        // false.
        return (navigationItems[0].fragment as CoachHomeClientListFragment?)?.run {
            (view?.findViewById<View>(R.id.fab_collapsed) as BrandAwareFabMenu).visibility == View.VISIBLE &&
                (view?.findViewById<View>(R.id.fab_collapsed) as BrandAwareFabMenu).isExpanded
        } ?: false
    }

    fun setupPager() {
        homeAdapter = HomeAdapter(supportFragmentManager)
        pager.adapter = homeAdapter
        // Keeps up to five pages on each side of the current one alive, so switching tabs reuses
        // the built fragments.
        pager.offscreenPageLimit = 5
        pager.setPagingEnabled(false)
    }

    inner class HomeAdapter(val fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {
        override fun getCount() = navigationItems.size

        /**
         * Prefers the fragment at the same index in the FragmentManager's list. When that slot is
         * missing or null, it uses the item's fragment at an index capped at the last item.
         */
        override fun getItem(position: Int): Fragment {
            val fragments = fragmentManager.fragments
            return if (fragments.isEmpty() || position >= fragments.size || fragments[position] == null) {
                // fall back to the fragment held by the navigation item
                val normalizedPos = Math.min(navigationItems.size - 1, position)
                navigationItems[normalizedPos].fragment
            } else {
                fragments[position]
            }
        }

        /**
         * Left empty so saved pager state is ignored, matching the fragment clearing in onCreate
         * and reloadTabs.
         */
        override fun restoreState(state: Parcelable?, loader: ClassLoader?) {}
    }

    companion object
}
