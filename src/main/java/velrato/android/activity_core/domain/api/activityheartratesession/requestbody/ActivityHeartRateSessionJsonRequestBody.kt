package velrato.android.activity_core.domain.api.activityheartratesession.requestbody

import org.json.JSONArray
import org.json.JSONObject

/** An activity's heart rate values (a JSON array as the parser writes it) under the activity's remote id. */
class ActivityHeartRateSessionJsonRequestBody(private val activityId: Long, private val valuesJson: String) {
    /**
     * valuesJson must be JSON array text, or JSONArray throws here.
     */
    fun toJson(): JSONObject = JSONObject().put("act_inst_id", activityId).put("heart_rate_values", JSONArray(valuesJson))
}
