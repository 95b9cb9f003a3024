/*
 * Presenter for a single club banner. It holds the banner and its View, both lateinit, so both
 * must be assigned before use. Analytics and the deeplink handler are injected.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.presenter

import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.home.custom.model.ClubBannerItem
import javax.inject.Inject

class ClubBannerItemPresenter @Inject constructor() : Presenter() {

    lateinit var view: View
    lateinit var banner: ClubBannerItem

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor
    @Inject
    lateinit var deeplinkHandler: DeeplinkHandler

    /**
     * These are the operations the banner view exposes to this presenter.
     */
    interface View {
        fun showBanner()
        fun hideBanner()
        fun showImage()
        fun setTitle(title: String)
        fun openLink(link: String)
        fun close()
    }
}
