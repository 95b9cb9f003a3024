package velrato.android.common.domain.api.clubmember.request

import org.json.JSONObject
import velrato.android.common.data.api.request.ApiRequestGet
import velrato.android.common.data.api.request.ApiRequestPost
import velrato.android.common.data.api.request.ApiRequestPut

/** Creates a club member (a member id of 0 means a new one). */
class ClubMemberApiRequestPost(memberId: Long, override val body: JSONObject) : ApiRequestPost() {
    /**
     * A positive id is addressed by path (7 gives clubmember/7). 0 or less posts to the
     * collection.
     */
    override val endpoint = if (memberId > 0) "clubmember/$memberId" else "clubmember"
}

class ClubMemberApiRequestGet(memberId: Long) : ApiRequestGet() {
    override val endpoint = "clubmember/$memberId"
}

/** Changes the fields of [body] of a club member. */
class ClubMemberApiRequestPut(memberId: Long, override val body: JSONObject) : ApiRequestPut() {
    override val endpoint = "clubmember/$memberId"
}
