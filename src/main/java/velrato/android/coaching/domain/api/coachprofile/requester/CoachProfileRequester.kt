package velrato.android.coaching.domain.api.coachprofile.requester

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import velrato.android.coaching.domain.api.coachprofile.response.CoachProfileApiResponse
import velrato.android.common.data.api.ApiConfig
import velrato.android.networking.factory.OkHttpClientFactory
import javax.inject.Inject

/** Loads coach profiles from the app's REST API. */
class CoachProfileRequester @Inject constructor() {

    interface Client {
        /**
         * Sends coachId in the path, with user_id and extended as query parameters.
         */
        @GET("coach/{coachId}")
        suspend fun get(@Path("coachId") coachId: Long, @Query("user_id") userId: Long,
                        @Query("extended") extended: Boolean): Response<CoachProfileApiResponse>
    }

    /** Built on first use, so it takes the API address set by then. */
    private val client by lazy { OkHttpClientFactory.createRetrofit(ApiConfig.baseUrl).create(Client::class.java) }

    /**
     * The argument order differs from Client.get, since userId comes first here.
     */
    suspend fun getCoachProfileDetail(userId: Long, coachId: Long, extended: Boolean): Response<CoachProfileApiResponse> =
        client.get(coachId, userId, extended)
}
