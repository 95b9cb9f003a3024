/*
 * Fetches thumbnail URLs for a query through a Retrofit client built on first use, and turns any
 * failure into an empty list.
 */
package velrato.android.common.domain.api.imagesearch

import velrato.android.common.domain.api.imagesearch.client.ImageSearchApiClient
import velrato.android.networking.factory.OkHttpClientFactory
import javax.inject.Inject

class ImageSearchRequester @Inject constructor() {

    /**
     * Built once from baseUrl on first access, so changing baseUrl afterwards does not affect this
     * instance.
     */
    private val apiClient by lazy {
        OkHttpClientFactory.createRetrofit(baseUrl).create(ImageSearchApiClient::class.java)
    }

    suspend fun getImagesForQuery(query: String): List<String> {
        return try {
            val response = apiClient.get(0, query)
            val body = if (response.isSuccessful) response.body() else null
            body?.value?.map { it.thumbnailUrl } ?: listOf()
        } catch (e: Throwable) {
            listOf()
        }
    }

    companion object {
        /** Where the image search API is; tests and the start point it at the server stand-in. */
        @JvmStatic
        var baseUrl: String = System.getProperty("velrato.imagesearch.url", "https://api.cognitive.microsoft.com/bing/v5.0/")
    }

}
