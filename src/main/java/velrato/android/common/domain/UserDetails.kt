package velrato.android.common.domain

import velrato.android.common.VelratoAppBase
import javax.inject.Inject

/** The logged-in user's details, as stored in the prefs. */
class UserDetails @Inject constructor() {
    fun getUserId(): Int = VelratoAppBase.prefs().getUserId()
}
