/*
 * The library tab: its content is an empty FrameLayout. Its presenter is created with the fragment
 * and given this fragment as its view, so the presenter can show plural toasts.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.library.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import velrato.android.virtuagym.presentation.screen.coach.home.library.presenter.CoachHomeLibraryPresenter

/** The coach's library tab. */
class CoachHomeLibraryFragment : Fragment(), CoachHomeLibraryPresenter.View {
    val presenter = CoachHomeLibraryPresenter().also { it.view = this }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    override fun showPluralMessage(messageResId: Int, count: Int) {
        // count is passed twice: once to pick the plural form, once as the format argument. In
        // English, 3 picks the "other" form and shows "3". requireContext throws when the fragment
        // is detached.
        Toast.makeText(requireContext(), resources.getQuantityString(messageResId, count, count), Toast.LENGTH_LONG).show()
    }
}
