package velrato.android.virtuagym.domain.api.schedule.requestbody

import org.json.JSONObject

/** What a booking or waiting-list request sends: the reason of a cancellation, if any. */
class ScheduleEventJoinRequestBody(val reason: String? = null) {
    /**
     * A null reason leaves the key out rather than sending null.
     */
    fun toJson(): JSONObject = JSONObject().apply { reason?.let { put("reason", it) } }
}
