package velrato.android.common.data.session

import velrato.android.common.VelratoAppBase

/** The logged-in user; the id is kept in the prefs under "user_id" (0 when nobody is logged in). */
class Session {
    val userId: Long
        get() = VelratoAppBase.prefs().getLong("user_id", 0L)
}
