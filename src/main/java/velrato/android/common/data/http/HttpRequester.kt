/*
 * Fetches a URL and returns its response body as text. fetch() parses the string into an
 * HttpRequest and sends it through Client. Client's Callback emits the body when OkHttp reports
 * success, and otherwise emits an HttpError carrying code, message, body, method and URL.
 */
package velrato.android.common.data.http

import velrato.android.common.data.api.errorhandling.HttpError
import okhttp3.Call
import okhttp3.Response
import rx.Single
import rx.SingleSubscriber
import java.net.URI
import java.net.URISyntaxException
import javax.inject.Inject

open class HttpRequester @Inject constructor() {

    inner class Client : HttpClient<String>() {

        inner class Callback(
            val subscriber: SingleSubscriber<in String>
        ) : HttpClient<String>.AsyncRequestCallback(subscriber) {

            override fun onResponse(call: Call, response: Response) {
                // The body is read before the success check so that a failed response can still
                // carry it inside the HttpError.
                val body = response.body!!.string()
                if (response.isSuccessful) {
                    subscriber.onSuccess(body)
                } else {
                    subscriber.onError(HttpError(HttpResponse(response.code, response.message, body, call.request().method, call.request().url.toString())))
                }
            }
        }

        override fun createCallback(subscriber: SingleSubscriber<in String>): HttpClient<String>.AsyncRequestCallback {
            return Callback(subscriber)
        }
    }

    var client: Client? = Client()

    fun fetch(url: String): Single<String> {
        var request: HttpRequest? = null
        try {
            request = HttpRequest(URI(url))
        } catch (e: URISyntaxException) {
        }
        return if (request != null) {
            client!!.request(request)
        } else {
            // A URL that fails to parse gives a Single that emits an empty string rather than an
            // error.
            Single.just("")
        }
    }
}
