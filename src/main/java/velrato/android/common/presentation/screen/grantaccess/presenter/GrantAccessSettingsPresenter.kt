/*
 * Drives the support-access settings screen: loading the current grant, granting it and revoking
 * it. Each action shows a loader, runs the request in presenterScope, then hides the loader and
 * renders either the result or an error message. view must be assigned before any method is
 * called, because each one touches it first. A returned access_until goes through showAccessUntil,
 * which shows it as an expiry only if it lies in the future and otherwise shows access as revoked.
 * Only IOException is caught; a non-2xx status is reported with the response's HTTP message.
 */
package velrato.android.common.presentation.screen.grantaccess.presenter

import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.screen.grantaccess.analytics.GrantAccessAnalyticsTracker
import velrato.android.common.presentation.screen.grantaccess.model.SupportAccessInteractor
import velrato.android.common.presentation.screen.grantaccess.requestbody.SupportAccessRequestBody
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import java.io.IOException
import javax.inject.Inject

class GrantAccessSettingsPresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var supportAccessInteractor: SupportAccessInteractor

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var grantAccessAnalyticsTracker: GrantAccessAnalyticsTracker

    lateinit var view: View

    var subscriptions = CompositeSubscription()

    interface View {
        fun showLoader()
        fun hideLoader()
        fun showGrantAccessPrompt()
        fun showRevokeAccessPrompt()
        fun showContent()
        fun hideContent()
        fun showSavingLoader()
        fun hideSavingLoader()
        fun showErrorMessage(errorMessage: String)
        fun showAccessUntil(timestamp: Timestamp)
        fun showAccessRevoked()
    }

    fun loadGrantAccessDetails() {
        view.showLoader()
        view.hideContent()
        presenterScope.launch {
            val response = try {
                supportAccessInteractor.getAccessGrantedUntil()
            } catch (e: IOException) {
                // Offline the load ends with the error, as a refused one does.
                view.hideLoader()
                view.showErrorMessage(e.message.orEmpty())
                return@launch
            }
            // A non-2xx status is not thrown. It lands here and is shown as the HTTP reason
            // message.
            if (response.isSuccessful) {
                view.hideLoader()
                view.showContent()
                // A null body or result falls back to 0L, which still goes through the same
                // future-or-revoked check.
                showAccessUntil(this@GrantAccessSettingsPresenter, Timestamp.Factory.create(response.body()?.result?.access_until ?: 0L))
            } else {
                view.hideLoader()
                view.showErrorMessage(response.message())
            }
        }
        // This runs as soon as launch returns, before the request finishes, so the screen view is
        // logged whether or not the load succeeds.
        analyticsInteractor.logScreenView(AnalyticsScreen.SETTINGS_GRANT_ACCESS)
    }

    fun grantAccess() {
        view.showSavingLoader()
        presenterScope.launch {
            val response = try {
                supportAccessInteractor.grantAccess()
            } catch (e: IOException) {
                view.hideSavingLoader()
                view.showErrorMessage(e.message.orEmpty())
                return@launch
            }
            if (response.isSuccessful) {
                // The PUT response carries the new expiry, so the screen is updated from it
                // without a reload. Here the result is rendered before the saving loader is
                // hidden.
                showAccessUntil(this@GrantAccessSettingsPresenter, Timestamp.Factory.create(response.body()?.result?.access_until ?: 0L))
                view.hideSavingLoader()
            } else {
                view.hideSavingLoader()
                view.showErrorMessage(response.message())
            }
        }
    }

    fun revokeAccess() {
        view.showSavingLoader()
        presenterScope.launch {
            val response = try {
                // This bypasses the interactor's methods and sends false with the interactor's
                // userId, so the logged-out id-0 rule still applies.
                supportAccessInteractor.apiClient.supportAccessApiClient().put(supportAccessInteractor.userId, SupportAccessRequestBody(false))
            } catch (e: IOException) {
                view.hideSavingLoader()
                view.showErrorMessage(e.message.orEmpty())
                return@launch
            }
            // The loader is hidden before either branch. On success the screen shows revoked
            // without reading the response body.
            view.hideSavingLoader()
            if (response.isSuccessful) {
                view.showAccessRevoked()
            } else {
                view.showErrorMessage(response.message())
            }
        }
    }

    companion object {

        /**
         * This takes the presenter explicitly because it lives in the companion. Any timestamp for
         * which isInFuture is false is shown as revoked rather than as an expiry.
         */
        fun showAccessUntil(presenter: GrantAccessSettingsPresenter, timestamp: Timestamp) {
            if (timestamp.isInFuture()) {
                presenter.view.showAccessUntil(timestamp)
            } else {
                presenter.view.showAccessRevoked()
            }
        }
    }
}
