package velrato.android.common.data.api.response

import velrato.android.common.data.http.HttpResponse

/** The answer of the app's REST API to one request. */
class ApiResponse(
    statusCode: Int,
    responseStatusMessage: String,
    responseBody: String,
    requestMethod: String,
    requestUrl: String
) : HttpResponse(statusCode, responseStatusMessage, responseBody, requestMethod, requestUrl)
