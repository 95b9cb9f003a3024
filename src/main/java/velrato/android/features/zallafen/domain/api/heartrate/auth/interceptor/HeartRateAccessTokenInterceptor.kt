/*
 * Attaches a heart rate access token to each outgoing OkHttp request as an "access_token" query
 * parameter. The public intercept sends the request once without forcing a refresh. Only if the
 * server answers 401 does it close that response and send the request again with refresh set. The
 * private overload chooses the token: from the VgOauth interactor when the stored VgOauth state
 * says logged in, otherwise from the "profile.heart_rate_access_token" preference. It logs in with
 * the stored username and password when a refresh is forced or the stored token is missing or
 * fails validation, and saves the new token to that preference so later requests reuse it.
 */
package velrato.android.features.zallafen.domain.api.heartrate.auth.interceptor

import android.content.Context
import velrato.android.common.VelratoAppBase
import velrato.android.features.zallafen.domain.api.heartrate.auth.HeartRateTokenRefreshInteractor
import velrato.android.features.zallafen.domain.api.heartrate.auth.client.HeartRateAuthApiClient
import velrato.android.networking.factory.interceptor.AccessTokenValidator
import velrato.android.vg_oauth.domain.networking.VgOauthAccessTokenInteractor
import velrato.android.vg_oauth.domain.prefs.VgOauthStatePrefsInteractor
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Interceptor that appends the heart rate access token to requests.
 */
class HeartRateAccessTokenInterceptor constructor(
    val refreshInteractor: HeartRateTokenRefreshInteractor,
    context: Context,
    useTestEnvironment: Boolean
) : Interceptor {

    /**
     * Built from the constructor's context and environment flag; its context is also where the
     * VgOauth login state is read from.
     */
    var accessTokenInteractor = VgOauthAccessTokenInteractor.create(context, useTestEnvironment)

    /** A request refused with 401 is sent once more with a newly requested token. */
    override fun intercept(chain: Interceptor.Chain): Response {
        // The first attempt reuses whatever token is available and only refreshes when the token
        // is absent or invalid.
        val response = intercept(chain, refresh = false)
        if (response.code != 401) return response
        // Releases the refused response's body and connection before the same chain is asked to
        // proceed again.
        response.close()
        return intercept(chain, refresh = true)
    }

    private fun intercept(chain: Interceptor.Chain, refresh: Boolean): Response {
        // Read on every call, so a token saved by an earlier login is picked up here.
        var accessToken = VelratoAppBase.prefs().getString("profile.heart_rate_access_token")
        // The logged-in branch wins even when refresh is true, so a 401 retry in this state
        // resends with whatever token the interactor returns.
        if (VgOauthStatePrefsInteractor.get(accessTokenInteractor.context).state().isLoggedIn()) {
            accessToken = accessTokenInteractor.accessToken()
        } else if (refresh || accessToken == null || !AccessTokenValidator.isValid(accessToken)) {
            // Log in with the stored credentials to obtain a new access token
            val credentials = refreshInteractor.credentials
            val client = refreshInteractor.retrofit.create(HeartRateAuthApiClient::class.java)
            // The call runs synchronously on the interceptor's thread, and the request waits until
            // the login finishes.
            val response = client.login(
                credentials.username!!,
                credentials.password!!,
                refreshInteractor.clientId,
                "password",
                "application/x-www-form-urlencoded"
            ).execute()
            // A non-2xx status or an empty body gives no token, and the stored preference is left
            // unchanged.
            val loginResult = if (response.isSuccessful) response.body() else null
            accessToken = if (loginResult != null) {
                val newAccessToken = loginResult.access_token
                VelratoAppBase.prefs().putString("profile.heart_rate_access_token", newAccessToken)
                newAccessToken
            } else {
                null
            }
            // After a failed login the request still goes out with an empty token; if that draws a
            // 401 on the first pass, it causes the one retry.
            if (accessToken == null) {
                accessToken = ""
            }
        }

        val authenticatedRequest = chain.request().newBuilder()
        // Added as one more query parameter, after any the URL already has.
        authenticatedRequest.url(chain.request().url.newBuilder().addQueryParameter("access_token", accessToken).build())
        return chain.proceed(authenticatedRequest.build())
    }
}
