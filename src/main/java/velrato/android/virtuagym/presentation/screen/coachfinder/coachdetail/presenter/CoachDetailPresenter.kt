/*
 * Presenter for a coach detail screen. It either takes a given coach profile or fetches one by the
 * view's coach id, then after a short delay publishes the profile and connected coach ids to a bus
 * and tells the view which sections to show. displayProfile chooses between these two paths.
 * loadData runs the request in presenterScope and ends in showDetailPageContent or the empty
 * state. The view and myConnectedCoachIds are lateinit, so they must be assigned before either
 * path runs, or reading them throws.
 */
package velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter

import android.content.Intent

import velrato.android.coaching.domain.api.coachprofile.requester.CoachProfileRequester
import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.coaching.domain.model.coachprofile.CoachProfileMapper
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.subscribeOnNext
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.wenterprisessl.R

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.coroutines.launch

import rx.Observable
import rx.subscriptions.CompositeSubscription

class CoachDetailPresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var networkDetector: NetworkDetector
    @Inject
    lateinit var resourceRetriever: ResourceRetriever
    @Inject
    lateinit var navigator: Navigator
    @Inject
    lateinit var coachDetailsBus: CoachDetailsBus
    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor
    @Inject
    lateinit var coachProfileRequester: CoachProfileRequester
    @Inject
    lateinit var coachProfileMapper: CoachProfileMapper
    lateinit var view: View
    /**
     * Read inside the delayed callback, so it must be set by the time the 200 ms timer fires, not
     * just when showDetailPageContent is called.
     */
    lateinit var myConnectedCoachIds: ArrayList<Long>
    /**
     * The delayed callback reads this field rather than its parameter. If a second call comes
     * before the first timer fires, both callbacks publish the newer profile.
     */
    var coachProfile: CoachProfile? = null
    /**
     * Collects every delayed-display subscription created by showDetailPageContent.
     */
    val subscriptions : CompositeSubscription = CompositeSubscription()

    fun showDetailPageContent(coachProfile: CoachProfile) {
        this.coachProfile = coachProfile
        // Show the content after a short delay
        val subscription = Observable.timer(200, TimeUnit.MILLISECONDS)
                .take(1)
                .applySchedulers()
                .subscribeOnNext {
                    // The profile goes through the bus's companion-level subject, but the ids go
                    // through the injected bus instance.
                    CoachDetailsBus.coachProfileSubject.onNext(this.coachProfile!!)
                    coachDetailsBus.publishConnectedCoachIds(myConnectedCoachIds)
                    view.showCoachDetails()
                    view.hideLoader()
                    view.showContentView()
                    if (userDetails.isLoggedIn())
                        view.showConnectButton()
                    // The link needs both linkEnabled and a non-null linkUrl. A logged-in user
                    // with a link gets the connect button and the link, but not the coach actions.
                    if (this.coachProfile!!.linkEnabled && this.coachProfile!!.linkUrl != null) {
                        var linkTitle = this.coachProfile!!.linkTitle
                        // A null or empty title falls back to the generic link string resource.
                        if (linkTitle.isNullOrEmpty()) {
                            linkTitle = resourceRetriever.getString(R.string.link)
                        }
                        view.showWebsiteLink(linkTitle)
                        view.showWebsiteLinkButton()
                    } else if (userDetails.isLoggedIn()) {
                        view.showCoachActions()
                    }
                }

        subscriptions.add(subscription)

        // Analytics is logged right away, not after the delay. Guests also send the coach name and
        // id as parameters.
        if (!userDetails.isLoggedIn()) {
            val analyticsData = AnalyticsParameterBuilder()
            analyticsData.add(AnalyticsParameterEvent.CONTENT_NAME, this.coachProfile!!.name)
            analyticsData.add(AnalyticsParameterEvent.CONTENT_ID, this.coachProfile!!.id.toString())
            analyticsInteractor.logScreenViewWithParameters(AnalyticsScreen.COACH_DETAIL, analyticsData)
        } else {
            analyticsInteractor.logScreenView(AnalyticsScreen.COACH_DETAIL)
        }
    }

    fun displayProfile(coachProfile: CoachProfile) {
        // If the view already shows content, the passed profile is ignored and the profile is
        // fetched again.
        if (view.isContentLoaded())
            loadData()
        else
            showDetailPageContent(coachProfile)
    }

    fun loadData() {
        view.showLoader()

        // When offline, no request is made and the empty state appears at once.
        if(networkDetector.isConnected()) {
            presenterScope.launch {
                // Any Throwable from the request or the mapping ends in the empty state, and the
                // loader is hidden.
                try {
                    val result = coachProfileRequester.getCoachProfileDetail(userDetails.getUserId(), view.getCoachId(), true)
                    // A null body or null result gives a null profile, which also leads to the
                    // empty state.
                    val coachProfileResponse = result.body()?.result
                    val coachProfile = coachProfileResponse?.let { coachProfileMapper.fromJsonModel(it) }
                    if(coachProfile != null) {
                        showDetailPageContent(coachProfile)
                    }
                    else hideLoaderAndShowEmpty()
                } catch (e: Throwable) { hideLoaderAndShowEmpty() }
            }
        } else {
            view.hideLoader()
            view.showEmptyState()
        }
    }

    /**
     * Shared by the coroutine's null-profile and exception paths.
     */
    private fun hideLoaderAndShowEmpty() {
        view.hideLoader()
        view.showEmptyState()
    }

    companion object

    /**
     * Implemented by the screen. The presenter reads the coach id and the content-loaded flag from
     * it and switches loader, empty state and content sections through it.
     */
    interface View {
        fun getCoachProfile(): CoachProfile?

        fun startActivity(intent: Intent)

        fun showCoachProfile(coachProfile: CoachProfile?)

        fun showProfileAndConnectedCoaches(coachProfile: CoachProfile, myConnectedCoachIds: ArrayList<Long>)

        fun getMyConnectedCoachIds(): ArrayList<Long>

        fun getCoachId(): Long

        fun showLoader()

        fun hideLoader()

        fun showEmptyState()

        fun showError(message: String)

        fun showCoachDetails()

        fun showConnectButton()

        fun showCoachActions()

        fun showWebsiteLinkButton()

        fun showWebsiteLink(linkTitle: String)

        fun showContentView()

        /**
         * Decides in displayProfile whether to reload or to show the given profile directly.
         */
        fun isContentLoaded(): Boolean
    }
}
