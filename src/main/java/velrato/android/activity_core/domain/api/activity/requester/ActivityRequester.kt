/*
 * Converts activities to the JSON the API takes and converts the API's JSON back into activities.
 * createRequestBody and fromJson use the same keys, with done as 1 or 0, the set type as its
 * ordinal and the timestamp in seconds. Reading waits for the request on the IO dispatcher; the
 * other calls return Singles for the caller to subscribe to or zip.
 */
package velrato.android.activity_core.domain.api.activity.requester

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import rx.Single
import velrato.android.activity_core.domain.api.activity.request.ActivityApiRequestGet
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.ZipSinglesAction
import velrato.android.common.data.api.request.ApiRequest
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

/** Sends activities to the API and reads them from it; times travel as epoch seconds. */
class ActivityRequester @Inject constructor(private val apiRequester: ApiRequester) {

    suspend fun getActivities(): List<Activity> = withContext(Dispatchers.IO) {
        // toBlocking().value() waits on the IO thread and rethrows the request's error out of the
        // suspend call; a body with no result array throws JSONException.
        val result = JSONObject(apiRequester.executeApiRequest(ActivityApiRequestGet()).toBlocking().value().responseBody)
            .getJSONArray("result")
        (0 until result.length()).map { fromJson(result.getJSONObject(it)) }
    }

    fun sendRequest(request: ApiRequest): Single<ApiResponse> = apiRequester.executeApiRequest(request)

    /** All the requests, run together; an empty list succeeds at once. */
    fun zipRequests(requests: List<Single<*>>): Single<*> = Single.create(ZipSinglesAction<Any>(requests))

    /**
     * A null eventId removes the key, so the field is left out rather than sent as JSON null.
     */
    fun createRequestBody(activity: Activity): JSONObject = JSONObject()
        .put("act_def_id", activity.actDefId)
        .put("order", activity.order)
        .put("done", if (activity.done) 1 else 0)
        .put("kcal", activity.kcal)
        .put("set_type", activity.setType.ordinal)
        .put("timestamp", activity.timestamp.seconds)
        .put("event_id", activity.eventId)
        .put("linked_to_next_in_order", activity.linkedToNextInOrder)

    private fun fromJson(json: JSONObject) = Activity().apply {
        // Falls back to id when act_inst_id is missing, and to 0 when both are.
        remoteId = json.optLong("act_inst_id", json.optLong("id"))
        actDefId = json.optLong("act_def_id")
        order = json.optInt("order")
        done = json.optInt("done") == 1
        kcal = json.optDouble("kcal", 0.0)
        // A missing set_type reads as 0, the first SetType; a number past the last ordinal throws.
        setType = SetType.values()[json.optInt("set_type")]
        timestamp = Timestamp.fromSeconds(json.optLong("timestamp"))
        // isNull is true for a missing key as well as for a JSON null, so both give a null
        // eventId.
        eventId = if (json.isNull("event_id")) null else json.optString("event_id")
        linkedToNextInOrder = json.optBoolean("linked_to_next_in_order")
        deleted = json.optInt("deleted") == 1
    }
}
