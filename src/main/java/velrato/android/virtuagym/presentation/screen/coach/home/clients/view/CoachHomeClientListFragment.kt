/*
 * The client list tab: it inflates the list layout and owns a presenter created together with the
 * fragment. collapseFabMenu closes the FAB menu found in that layout. It does nothing when there
 * is no view, which is the case before onCreateView and after the view is destroyed, or when no
 * view with the fab_collapsed id is there.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.clients.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import velrato.android.common.presentation.widget.fab.BrandAwareFabMenu
import velrato.android.virtuagym.presentation.screen.coach.home.clients.presenter.CoachHomeClientListPresenter
import velrato.android.virtuagym.pro.wenterprisessl.R

/** The coach's client list tab, with its FAB menu. */
class CoachHomeClientListFragment : Fragment() {
    /**
     * A new presenter comes with each fragment instance; it is not stored in any Bundle.
     */
    val presenter = CoachHomeClientListPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_coach_home_client_list, container, false)

    /** Closes the FAB menu over the list. */
    fun collapseFabMenu() {
        view?.findViewById<BrandAwareFabMenu>(R.id.fab_collapsed)?.collapse()
    }
}
