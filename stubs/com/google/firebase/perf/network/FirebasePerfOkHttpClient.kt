// Stand-in for Firebase Performance's OkHttp wrapper: it hands the call to OkHttp unmeasured.
package com.google.firebase.perf.network

import okhttp3.Call
import okhttp3.Callback

object FirebasePerfOkHttpClient {
    /**
     * Firebase's own version also records the request as a network trace; this one only enqueues
     * it.
     */
    @JvmStatic
    fun enqueue(call: Call, callback: Callback) = call.enqueue(callback)
}
