/*
 * The body is built once, in the constructor, so a values string that is not a JSON array throws
 * JSONException when the request is created.
 */
package velrato.android.activity_core.domain.api.activityheartratesession.request

import org.json.JSONObject
import velrato.android.activity_core.domain.api.activityheartratesession.requestbody.ActivityHeartRateSessionJsonRequestBody
import velrato.android.common.data.api.request.ApiRequestPost

/** Posts one activity's heart rate session. */
class ActivityHeartRateSessionApiRequestPost(requestBody: ActivityHeartRateSessionJsonRequestBody) : ApiRequestPost() {
    override val endpoint = "activity/heartrate"
    override val body: JSONObject = requestBody.toJson()
}
