package velrato.android.common.data.api.response

/** The envelope of the API's answers: a status beside the result that each response class adds. */
open class BaseApiResponse<T> {
    /**
     * Stays 0 when the JSON has no "status_code".
     */
    var statusCode: Int = 0
    var statusMessage: String? = null
}
