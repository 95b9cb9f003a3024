package velrato.android.activity_core.domain.model.activityheartratesession

import org.json.JSONArray
import org.json.JSONObject
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.heartrate.domain.model.HeartRate
import javax.inject.Inject

/** Heart rate values as a JSON array of {"value", "timestamp" (epoch seconds)}: stored and sent in this form. */
class HeartRateJsonParser @Inject constructor() {
    /**
     * Pretty output indents each level by two spaces.
     */
    fun toJson(values: List<HeartRate>, pretty: Boolean): String {
        val array = JSONArray(values.map { JSONObject().put("value", it.value).put("timestamp", it.timestamp.seconds) })
        return if (pretty) array.toString(2) else array.toString()
    }

    /**
     * Null reads as no values; malformed JSON or a missing key throws JSONException.
     */
    fun fromJson(json: String?): List<HeartRate> {
        val array = JSONArray(json ?: "[]")
        return (0 until array.length()).map { array.getJSONObject(it) }
            .map { HeartRate(it.getInt("value"), Timestamp.fromSeconds(it.getLong("timestamp"))) }
    }
}
