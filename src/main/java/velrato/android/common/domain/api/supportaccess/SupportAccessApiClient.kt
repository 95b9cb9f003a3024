/*
 * Retrofit interface keyed by the user id in the path: GET reads the access and PUT writes it.
 * Both suspend and return the raw Response, so non-2xx codes don't throw and callers must check
 * isSuccessful.
 */
package velrato.android.common.domain.api.supportaccess

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import velrato.android.common.domain.api.supportaccess.response.SupportAccessGetResponse
import velrato.android.common.presentation.screen.grantaccess.requestbody.SupportAccessRequestBody

/** Support access of a user: until when support may act on the account. */
interface SupportAccessApiClient {
    @GET("supportaccess/{userId}")
    suspend fun get(@Path("userId") userId: Long): Response<SupportAccessGetResponse>

    /**
     * The PUT answer is parsed into the same type as the GET answer.
     */
    @PUT("supportaccess/{userId}")
    suspend fun put(@Path("userId") userId: Long, @Body body: SupportAccessRequestBody): Response<SupportAccessGetResponse>
}
