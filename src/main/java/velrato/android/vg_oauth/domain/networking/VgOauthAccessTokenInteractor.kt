package velrato.android.vg_oauth.domain.networking

import android.content.Context
import velrato.android.common.VelratoAppBase

/** The access token of the Velrato OAuth login (test or live environment), kept in the prefs. */
class VgOauthAccessTokenInteractor private constructor(val context: Context, private val useTestEnvironment: Boolean) {
    /**
     * Test and live tokens are under separate keys, so one environment never reads the other's
     * token. context is kept, but the token is read from the app's prefs.
     */
    fun accessToken(): String? = VelratoAppBase.prefs().getString(if (useTestEnvironment) "vg_oauth.test.access_token" else "vg_oauth.access_token")

    companion object {
        fun create(context: Context, useTestEnvironment: Boolean) = VgOauthAccessTokenInteractor(context, useTestEnvironment)
    }
}
