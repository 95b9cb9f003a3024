/*
 * Carries the access token from the heart rate login response.
 */
package velrato.android.features.zallafen.domain.api.heartrate.auth.jsonmodel

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginResult constructor(
    var access_token: String
)
