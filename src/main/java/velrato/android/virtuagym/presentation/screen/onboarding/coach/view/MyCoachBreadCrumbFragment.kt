/*
 * Onboarding step for choosing a coach, built around a coach selector widget and a presenter that
 * stores this fragment as its view. Injection runs in onCreate. onViewCreated inflates the
 * content, reveals the activity's primary button and registers the fragment with the presenter.
 * onResume logs screen views and refreshes the selector. onNext reaches the breadcrumb listener
 * through the presenter's view, which is this fragment itself.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.coach.view

import android.os.Bundle
import android.view.View
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.presentation.screen.breadcrumbfragment.BreadCrumbFragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.onboarding.coach.presenter.MyCoachBreadCrumbPresenter
import velrato.android.virtuagym.presentation.widget.coachselection.MyCoachSelectorView
import velrato.android.virtuagym.pro.wenterprisessl.R
import javax.inject.Inject

class MyCoachBreadCrumbFragment : BreadCrumbFragment(), MyCoachBreadCrumbPresenter.View {
    @Inject lateinit var presenter: MyCoachBreadCrumbPresenter
    @Inject lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    override fun getAnalyticsScreen(): AnalyticsScreen {
        return AnalyticsScreen.INTAKE_SELECT_COACH
    }

    override fun getListener(): BreadCrumbFragment.Listener? = listener

    /**
     * Throws if called before the fragment's view exists, because requireView does.
     */
    override fun hasCoachSelected(): Boolean = requireView().findViewById<MyCoachSelectorView>(R.id.coach_selector).hasCoachSelected()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injecting in onCreate, before onViewCreated and onResume, means presenter is set when
        // those use it.
        Injector.getFragmentComponent(this).injectMyCoachBreadCrumbFragment(this)
    }

    override fun onResume() {
        super.onResume()

        firebaseAnalyticsInteractor.logScreenView(AnalyticsScreen.INTAKE_SELECT_COACH)

        // presenter.view was assigned in onViewCreated, which runs before onResume. A second
        // analytics screen is logged only when the selector already holds a coach.
        with(presenter) {
            if (view.hasCoachSelected()) analyticsInteractor.logScreenView(AnalyticsScreen.FITNESS_ONBOARDING_COACH_SELECT)
        }
        // Refresh runs after the check above, so that check uses the selector's state from before
        // this refresh.
        requireView().findViewById<MyCoachSelectorView>(R.id.coach_selector).refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setTitle(R.string.choose_your_coach)
        val contentView: View = View.inflate(context, R.layout.fragment_intake_select_coach, null)
        setContentView(contentView)

        // The primary button belongs to the activity, not this fragment. post defers the
        // visibility change until the current work on the UI thread is done, and if the activity
        // or button is missing nothing happens.
        activity?.findViewById<View>(R.id.primary_button)?.let { button ->
            button.post { button.visibility = View.VISIBLE }
        }

        presenter.view = this
    }

    override fun onNext() {
        // Guards only against onNext arriving before injection; presenter.view must already be set
        // by onViewCreated. A null listener means nothing happens.
        if (this::presenter.isInitialized) {
            presenter.view.getListener()?.showNextBreadCrumb()
        }
    }

    override fun onCancel() {
        // no-op
    }

    override fun onSkip() {
        // no-op
    }

    companion object {
        const val DEFAULT_ZERO = 0
    }
}
