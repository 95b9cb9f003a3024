/*
 * Turns an HttpRequest into an RxJava Single backed by an asynchronous OkHttp call. request()
 * wraps an AsyncRequestFunction, which on each subscription converts the request, enqueues it
 * through the Firebase performance wrapper and hands the subscriber to the callback from
 * createCallback(). Subclasses supply that callback as an AsyncRequestCallback whose onResponse
 * decides between success and error. Network failures are logged here and passed on to the
 * subscriber.
 */
package velrato.android.common.data.http

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import velrato.android.common.injection.CommonInjector
import velrato.android.logging.Logger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import rx.Single
import rx.SingleSubscriber
import rx.schedulers.Schedulers
import java.io.IOException

abstract class HttpClient<ReturnType> {
    val okHttpClient: OkHttpClient = CommonInjector.get().okHttpClient()

    abstract inner class AsyncRequestCallback(
        private val subscriber: SingleSubscriber<in ReturnType>
    ) : Callback {
        // Logs the failure and ends the Single with the error.
        override fun onFailure(call: Call, e: IOException) {
            Logger.log(call.request().url.toString(), "Request URL")
            Logger.logException(e)
            subscriber.onError(e)
        }
    }

    open inner class AsyncRequestFunction(val request: HttpRequest) : Single.OnSubscribe<ReturnType> {
        override fun call(subscriber: SingleSubscriber<in ReturnType>) {
            val okRequest = request.toOkHttpRequest()
            val okCall = okHttpClient.newCall(okRequest)
            FirebasePerfOkHttpClient.enqueue(okCall, createCallback(subscriber))
        }
    }

    /** @param subscriber The SingleSubscriber that you'll pass into an AsyncRequestCallback ctor. */
    abstract fun createCallback(subscriber: SingleSubscriber<in ReturnType>): AsyncRequestCallback

    open fun request(request: HttpRequest): Single<ReturnType> {
        // Nothing is sent until the Single is subscribed, and each subscription enqueues a fresh
        // call on the io scheduler.
        return Single.create<ReturnType>(AsyncRequestFunction(request)).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
    }
}
