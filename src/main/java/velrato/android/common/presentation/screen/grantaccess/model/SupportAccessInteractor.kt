/*
 * Reads and sets the current user's support access through the support-access endpoint of the
 * injected API client. userId is read again on every call, so both injected fields must be set
 * before any request; lateinit throws otherwise. The two calls return the raw Retrofit response
 * and leave status checks to the caller.
 */
package velrato.android.common.presentation.screen.grantaccess.model

import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.supportaccess.response.SupportAccessGetResponse
import velrato.android.common.presentation.screen.grantaccess.requestbody.SupportAccessRequestBody
import retrofit2.Response
import javax.inject.Inject

class SupportAccessInteractor @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var apiClient: RetrofitApiClient

    // Logged out there is no user: id 0, never another user's account
    val userId: Long
        get() = if (userDetails.isLoggedIn()) userDetails.getUserId() else 0

    suspend fun getAccessGrantedUntil(): Response<SupportAccessGetResponse> {
        return apiClient.supportAccessApiClient().get(userId)
    }

    /**
     * Only ever sends true; revoking builds its own body with false in the presenter.
     */
    suspend fun grantAccess(): Response<SupportAccessGetResponse> {
        val supportAccessRequestBody = SupportAccessRequestBody(true)
        return apiClient.supportAccessApiClient().put(userId, supportAccessRequestBody)
    }
}
