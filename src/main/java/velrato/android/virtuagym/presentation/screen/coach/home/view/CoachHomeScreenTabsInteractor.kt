/*
 * Builds the coach home tabs as bottom navigation items, clients first and library second, each
 * with a new fragment. It keeps the client item for later lookups.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.view

import android.content.Context
import velrato.android.virtuagym.presentation.screen.coach.home.clients.view.CoachHomeClientListFragment
import velrato.android.virtuagym.presentation.screen.coach.home.library.view.CoachHomeLibraryFragment
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.android.virtuagym.pro.wenterprisessl.R
import javax.inject.Inject

/** Builds the coach home tabs: the client list, then the library. */
class CoachHomeScreenTabsInteractor @Inject constructor(private val context: Context) {
    /**
     * Null until getNavItems runs, and replaced on each call.
     */
    var clientListNavItem: BottomNavigationItem? = null
        private set

    fun getContext(): Context = context

    /**
     * Every call creates new fragment instances, so items from an earlier call no longer match
     * clientListNavItem.
     */
    fun getNavItems(): List<BottomNavigationItem> {
        val clients = BottomNavigationItem(context.getString(R.string.clients), R.drawable.tab_icon, CoachHomeClientListFragment())
        clientListNavItem = clients
        return listOf(clients, BottomNavigationItem(context.getString(R.string.library), R.drawable.tab_icon, CoachHomeLibraryFragment()))
    }
}
