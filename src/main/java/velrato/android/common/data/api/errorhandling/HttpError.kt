package velrato.android.common.data.api.errorhandling

import velrato.android.common.data.http.HttpResponse

/** A request that the server answered with an error status. */
class HttpError(val response: HttpResponse) :
    Exception("${response.requestMethod} ${response.requestUrl}: ${response.statusCodeNonZero} ${response.nonEmptyStatusMessage}") {

    /**
     * 400 until 500 covers 400 to 499; 500 and above is no client error.
     */
    fun isClientError() = response.statusCode in 400 until 500

    /** The server refused the request itself (4xx): sending it again would fail again. */
    fun isFatal() = isClientError()

    /**
     * Also a client error, so a 404 counts as fatal too.
     */
    fun isNotFound() = response.statusCode == 404
}
