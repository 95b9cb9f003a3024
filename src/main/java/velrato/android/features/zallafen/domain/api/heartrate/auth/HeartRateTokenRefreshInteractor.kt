package velrato.android.features.zallafen.domain.api.heartrate.auth

import velrato.android.networking.api.auth.UserCredentials
import retrofit2.Retrofit

/**
 * Holds the credentials, Retrofit instance and client id used to request a new heart rate access token.
 */
class HeartRateTokenRefreshInteractor constructor(
    val credentials: UserCredentials,
    val retrofit: Retrofit,
    val clientId: String,
) {

}
