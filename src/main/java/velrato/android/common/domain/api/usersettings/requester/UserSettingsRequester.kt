/*
 * Reads and writes the current user's settings through ApiRequester. UserSettingsMapper converts
 * between the JSON and UserSettings in both directions.
 */
package velrato.android.common.domain.api.usersettings.requester

import org.json.JSONObject
import rx.Single
import velrato.android.common.data.api.request.ApiRequestGet
import velrato.android.common.data.api.request.ApiRequestPut
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.usersettings.UserSettings
import velrato.android.common.domain.model.usersettings.UserSettingsMapper
import javax.inject.Inject

/** The user's settings on the server, at usersettings/<user id>. */
class UserSettingsRequester @Inject constructor(
    private val apiRequester: ApiRequester,
    private val mapper: UserSettingsMapper,
    private val userDetails: UserDetails
) {
    /**
     * A getter, so the user id is read again each time a request object is created.
     */
    private val endpoint get() = "usersettings/" + userDetails.getUserId()

    /**
     * Only the response's "result" object goes to the mapper. A body without it throws
     * JSONException and fails the Single.
     */
    fun getUserSettings(): Single<UserSettings> = apiRequester.executeApiRequest(object : ApiRequestGet() {
        // this@ is needed because a plain endpoint here would refer to the anonymous object's own
        // property.
        override val endpoint = this@UserSettingsRequester.endpoint
    }).map { mapper.fromJson(JSONObject(it.responseBody).getJSONObject("result")) }

    fun putUserSettings(settings: UserSettings): Single<ApiResponse> = apiRequester.executeApiRequest(object : ApiRequestPut() {
        override val endpoint = this@UserSettingsRequester.endpoint
        // The body is built once, when the request object is created during the call.
        override val body = mapper.toJson(settings)
    })
}
