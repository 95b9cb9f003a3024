package velrato.android.common.data.session

import velrato.android.common.VelratoAppBase

/** The logged-in user; the id is the one the prefs keep for the user (0 when nobody is logged in). */
class Session {
    /**
     * Read from the prefs on every access, so it follows login and logout.
     */
    val userId: Long
        get() = VelratoAppBase.prefs().getUserId().toLong()
}
