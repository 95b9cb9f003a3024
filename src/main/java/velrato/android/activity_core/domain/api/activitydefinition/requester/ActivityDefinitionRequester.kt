/*
 * Maps each object in the response's result array to an ActivityDefinition inside the Single's
 * map, so a malformed body ends in the Single's error rather than being thrown at the caller.
 */
package velrato.android.activity_core.domain.api.activitydefinition.requester

import org.json.JSONArray
import org.json.JSONObject
import rx.Single
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.common.data.api.request.ApiRequestGet
import velrato.android.common.data.api.requester.ApiRequester
import javax.inject.Inject

/** Reads activity definitions from the API. */
class ActivityDefinitionRequester @Inject constructor(private val apiRequester: ApiRequester) {
    fun requestActivityDefinitions(request: ApiRequestGet): Single<List<ActivityDefinition>> =
        apiRequester.executeApiRequest(request).map { response ->
            val result = JSONObject(response.responseBody).getJSONArray("result")
            (0 until result.length()).map { result.getJSONObject(it) }.map {
                // The id falls back from act_def_id to id; club and user ids are null when the key
                // is absent, and an absent or empty equipment becomes null.
                ActivityDefinition(it.optLong("act_def_id", it.optLong("id")), it.optString("name"), it.optInt("type"),
                    if (it.has("club_id")) it.getLong("club_id") else null, if (it.has("user_id")) it.getLong("user_id") else null,
                    it.optBoolean("supports_one_rep_max"), it.optDouble("met", 0.0).toFloat(), it.optString("equipment").ifEmpty { null },
                    keys(it.optJSONArray("musc_prim_keys")), keys(it.optJSONArray("musc_sec_keys")))
            }
        }

    /**
     * A null array gives an empty range, so array!! is reached only when the array exists;
     * ["chest","back"] gives a list of chest and back.
     */
    private fun keys(array: JSONArray?) = (0 until (array?.length() ?: 0)).map { array!!.getString(it) }
}
