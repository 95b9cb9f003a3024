package velrato.android.activity_core.domain.api.activityheartratesession.requester

import rx.Single
import velrato.android.activity_core.domain.model.activityheartratesession.HeartRateJsonParser
import velrato.android.common.data.ZipSinglesAction
import velrato.android.common.data.api.request.ApiRequest
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.api.response.ApiResponse
import javax.inject.Inject

/** Sends heart rate sessions to the API. */
class ActivityHeartRateSessionRequester @Inject constructor(private val apiRequester: ApiRequester) {
    val heartRateJsonParser = HeartRateJsonParser()

    /**
     * Gives the raw response. In combineRequests, results that are not numbers count as 0, so
     * results [1, response, 1] sum to 2.
     */
    fun executeRequest(request: ApiRequest): Single<ApiResponse> = apiRequester.executeApiRequest(request)

    /** Runs all the requests together; gives the sum of their numeric results (the sessions marked synced). */
    fun combineRequests(requests: List<Single<*>>): Single<Number> = Single.create(ZipSinglesAction<List<Any?>>(requests))
        .map { results -> results.sumOf { (it as? Number)?.toInt() ?: 0 } }
}
