/*
 * Holds the coach step's view contract and an injected analytics interactor but has no logic of
 * its own; the fragment reaches both through it.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.coach.presenter

import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.screen.breadcrumbfragment.BreadCrumbFragment
import javax.inject.Inject

class MyCoachBreadCrumbPresenter @Inject constructor() : ScreenPresenter() {

    /**
     * Lateinit: the fragment assigns itself here in onViewCreated, and reading it before then
     * throws.
     */
    lateinit var view: View

    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    interface View {
        fun getListener(): BreadCrumbFragment.Listener?
        fun hasCoachSelected(): Boolean
    }
}
