package velrato.android.vg_oauth.domain.prefs

import android.content.Context
import velrato.android.common.VelratoAppBase

/** The state of the Velrato OAuth login, kept in the prefs. */
class VgOauthStatePrefsInteractor private constructor(val context: Context) {
    class State(private val loggedIn: Boolean) {
        fun isLoggedIn() = loggedIn
    }

    /**
     * Read afresh on every call; a missing key counts as logged out.
     */
    fun state() = State(VelratoAppBase.prefs().getBoolean("vg_oauth.logged_in", false))

    companion object {
        fun get(context: Context) = VgOauthStatePrefsInteractor(context)
    }
}
