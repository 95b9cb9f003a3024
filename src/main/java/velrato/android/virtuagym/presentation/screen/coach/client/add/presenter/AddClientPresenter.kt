/*
 * Presenter for the add-client screen, holding the injected interactor, mappers, date formatter,
 * network detector and analytics logger, plus a CompositeSubscription and the screen's View.
 * trackScreen reads the view's current page to choose which analytics screen to log. The nested
 * View interface is the contract the screen implements: loading and result states, page
 * navigation, and access to the basic info, address and bank sub-views.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.add.presenter

import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.contact.ContactRetriever
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.add.model.AddCoachClientRemoteInteractor
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo.ClientAddressPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo.ClientBankInfoPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.ClientBasicInfoView
import javax.inject.Inject
import rx.subscriptions.CompositeSubscription

class AddClientPresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var addCoachClientRemoteInteractor: AddCoachClientRemoteInteractor

    @Inject
    lateinit var coachClientDataMapper: CoachClientDataMapper

    @Inject
    lateinit var dateFormatter: DateFormatter

    @Inject
    lateinit var networkDetector: NetworkDetector

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    /**
     * Groups Rx subscriptions so they can all be unsubscribed in one call.
     */
    val subscriptions = CompositeSubscription()

    /**
     * Must be assigned before trackScreen runs; reading an unset lateinit property throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: View

    fun trackScreen() {
        // Page 0 logs the basic info screen, and any other page, such as 1, logs the advanced info
        // screen.
        val screen = if (view.getCurrentPage() == 0)
            AnalyticsScreen.COACH_ADD_CLIENT_BASIC_INFO
        else
            AnalyticsScreen.COACH_ADD_CLIENT_ADVANCED_INFO
        analyticsInteractor.logScreenView(screen)
    }

    interface View {
        fun showLoading()
        fun hideLoading()
        fun finish()
        fun showSuccess()
        fun showError()
        fun getBasicInfoView(): ClientBasicInfoView
        fun getAddressPresenter(): ClientAddressPresenter.View
        fun getBankInfoPresenter(): ClientBankInfoPresenter.View
        /**
         * Nullable, so callers must handle the case where no contact details are available.
         */
        fun getContactDetails(): ContactRetriever.ContactDetails?
        fun saveClient()
        fun getCurrentPage(): Int
        fun setCurrentPage(page: Int)
    }
}
