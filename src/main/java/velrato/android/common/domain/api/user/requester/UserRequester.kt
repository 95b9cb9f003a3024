/*
 * Wraps ApiRequester with two PUT calls. Each builds a JSONObject body and an endpoint from the
 * user id; for example, user 42 gives user/42.
 */
package velrato.android.common.domain.api.user.requester

import org.json.JSONObject
import rx.Single
import velrato.android.common.data.api.request.ApiRequestPut
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.model.user.User
import javax.inject.Inject

/** Sends the user's profile changes: user/<id> for the profile, user/email/<id> for the e-mail address. */
class UserRequester @Inject constructor(private val apiRequester: ApiRequester) {

    /**
     * Carries a fixed endpoint and body, so both calls share one request type.
     */
    private class Put(override val endpoint: String, override val body: JSONObject) : ApiRequestPut()

    /**
     * org.json removes a key whose value is null, so a null name is left out of the body rather
     * than sent.
     */
    fun updateUser(user: User): Single<ApiResponse> = apiRequester.executeApiRequest(Put("user/" + user.userId,
        JSONObject().put("firstname", user.firstName).put("lastname", user.lastName).put("username", user.userName)))

    fun updateUserEmail(user: User): Single<ApiResponse> =
        apiRequester.executeApiRequest(Put("user/email/" + user.userId, JSONObject().put("email", user.email)))
}
