/*
 * Holds coach home state that outlasts a single resume: the last seen user id and the current
 * navigation items, which the activity reads and writes directly in onResume. View lists the tab
 * and FAB operations the activity implements. onViewResumed launches a membership check in
 * presenterScope.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.view

import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.screen.coach.membership.model.CoachIabInteractor
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import kotlinx.coroutines.launch
import javax.inject.Inject

class CoachHomeNavigationPresenter @Inject constructor() : Presenter() {
    lateinit var view: View

    var navigationItems: List<BottomNavigationItem> = listOf()

    @Inject
    lateinit var homeScreenTabsInteractor: CoachHomeScreenTabsInteractor

    @Inject
    lateinit var iabInteractor: CoachIabInteractor

    /**
     * -1 means no user has been shown yet; the activity then selects the first tab rather than the
     * last.
     */
    var lastUserId: Long = -1L

    fun onViewResumed() {
        presenterScope.launch {
            iabInteractor.checkMembership()
        }
    }

    interface View {
        fun selectFirstTab()

        fun selectFirstTabAnimated()

        fun selectLastTab()

        fun selectTab(position: Int)

        fun reloadTabs()

        fun setNavigationItems(navigationItems: List<BottomNavigationItem>)

        fun finishActivity()

        fun collapseFabMenu()

        fun isFirstTabSelected(): Boolean

        fun isFabMenuExpanded(): Boolean
    }
}
