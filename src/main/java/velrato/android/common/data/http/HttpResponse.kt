/*
 * Holds the outcome of one HTTP exchange (status, message, body, method and URL) and derives
 * checks from the status code. HttpRequester builds one for each unsuccessful response it receives
 * and wraps it in an HttpError.
 */
package velrato.android.common.data.http

import android.text.TextUtils
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.logging.Logger

open class HttpResponse(
    val statusCode: Int,
    val responseStatusMessage: String,
    val responseBody: String,
    val requestMethod: String,
    val requestUrl: String
) {

    /** Falls back to -4 when no positive status code was received. */
    val statusCodeNonZero: Int
        get() = if (statusCode <= 0) {
            -4
        } else statusCode
    /** Usually identical to the statusText of an HTTP response */
    val nonEmptyStatusMessage: String
        get() = if (TextUtils.isEmpty(responseStatusMessage)) {
            "No statusMessage in result"
        } else responseStatusMessage

    /** Is this an authentication error? (Like a 401 or 403) */
    val isAuthFailure: Boolean
        get() = statusCode == 401 || statusCode == 403 || statusCode == 450 || statusCode == 427 || statusCode == 428

    /**
     * The range is half-open, so 200 through 299 count as success and 300 does not.
     */
    val isSuccess: Boolean
        get() = statusCode in 200 until 300

    /**
     * Each listed code and the else branch log the same HttpError wrapping this response, so a 404
     * and a 500 are recorded alike.
     */
    fun logError() {
        when (statusCode) {
            401 -> Logger.logException(HttpError(this))
            403 -> Logger.logException(HttpError(this))
            404 -> Logger.logException(HttpError(this))
            427 -> Logger.logException(HttpError(this))
            428 -> Logger.logException(HttpError(this))
            420 -> Logger.logException(HttpError(this))
            503 -> Logger.logException(HttpError(this))
            450 -> Logger.logException(HttpError(this))
            599 -> Logger.logException(HttpError(this))
            else -> Logger.logException(HttpError(this))
        }
    }

    /**
     * The companion is empty, but it gives other code a place to attach extension members to
     * HttpResponse.Companion.
     */
    companion object
}
