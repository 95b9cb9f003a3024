/*
 * Request classes for the activity endpoint: the plain path serves reading and creating, and a
 * remote id appended to it picks the one activity to change or remove.
 */
package velrato.android.activity_core.domain.api.activity.request

import org.json.JSONObject
import velrato.android.common.data.api.request.ApiRequestDelete
import velrato.android.common.data.api.request.ApiRequestGet
import velrato.android.common.data.api.request.ApiRequestPost
import velrato.android.common.data.api.request.ApiRequestPut

/** The user's activities. */
class ActivityApiRequestGet : ApiRequestGet() {
    override val endpoint = "activity"
}

/** A new activity; the answer holds its act_inst_id. */
class ActivityApiRequestPost(override val body: JSONObject) : ApiRequestPost() {
    override val endpoint = "activity"
}

class ActivityApiRequestPut(remoteId: Long, override val body: JSONObject) : ApiRequestPut() {
    /**
     * With remoteId 42 the path is activity/42.
     */
    override val endpoint = "activity/$remoteId"
}

class ActivityApiRequestDelete(remoteId: Long) : ApiRequestDelete() {
    override val endpoint = "activity/$remoteId"
}
