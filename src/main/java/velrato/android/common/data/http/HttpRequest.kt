package velrato.android.common.data.http

import okhttp3.Request
import java.net.URI

/** A plain GET of one address. */
open class HttpRequest(val uri: URI) {
    /**
     * No method is set, so OkHttp sends a GET.
     */
    open fun toOkHttpRequest(): Request = Request.Builder().url(uri.toString()).build()
}
