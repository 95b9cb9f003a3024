/*
 * Sends ApiRequests through the HttpClient base and turns each OkHttp reply into an ApiResponse.
 * It succeeds only when isSuccess holds and fails with an HttpError otherwise. runObservables zips
 * Singles through ZipSinglesAction.
 */
package velrato.android.common.data.api.requester

import velrato.android.common.data.ZipSinglesAction
import okhttp3.Call
import okhttp3.Response
import rx.Single
import rx.SingleSubscriber
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.api.request.ApiRequest
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.http.HttpClient
import velrato.android.common.data.http.HttpRequest
import java.net.URI
import javax.inject.Inject

/** Sends requests to the app's REST API; a response with an error status ends in an HttpError. */
open class ApiRequester @Inject constructor() : HttpClient<ApiResponse>() {

    inner class Callback(private val subscriber: SingleSubscriber<in ApiResponse>) : AsyncRequestCallback(subscriber) {
        override fun onResponse(call: Call, response: Response) {
            val request = call.request()
            // The body is read once into a string here; a missing body becomes empty.
            val apiResponse = ApiResponse(response.code, response.message, response.body?.string().orEmpty(),
                request.method, request.url.toString())
            if (apiResponse.isSuccess) subscriber.onSuccess(apiResponse) else subscriber.onError(HttpError(apiResponse))
        }
    }

    /**
     * Makes replies end as ApiResponse or HttpError instead of the base's handling.
     */
    override fun createCallback(subscriber: SingleSubscriber<in ApiResponse>): AsyncRequestCallback = Callback(subscriber)

    fun executeApiRequest(request: ApiRequest): Single<ApiResponse> {
        val okRequest = request.toOkHttpRequest()
        // The URI is taken from the OkHttp URL, and toOkHttpRequest returns the request built
        // above unchanged.
        return request(object : HttpRequest(URI(okRequest.url.toString())) {
            override fun toOkHttpRequest() = okRequest
        })
    }

    /** Runs the given requests (and what follows each) together; succeeds with their results once all have. */
    fun runObservables(singles: List<Single<*>>): Single<List<Any?>> = Single.create(ZipSinglesAction(singles))
}
