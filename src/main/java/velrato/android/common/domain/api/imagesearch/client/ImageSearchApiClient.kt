package velrato.android.common.domain.api.imagesearch.client

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import velrato.android.common.domain.api.imagesearch.response.ImageSearchGetResponse

/** The image search API (Bing): images found for a query text, from the given offset. */
interface ImageSearchApiClient {
    /**
     * Retrofit omits a null query parameter, so a null query sends no q.
     */
    @GET("images/search")
    suspend fun get(@Query("offset") offset: Int, @Query("q") query: String?): Response<ImageSearchGetResponse>
}
