package velrato.android.common.data.api

import velrato.android.common.VelratoAppBase
import velrato.android.networking.api.auth.UserCredentials
import javax.inject.Inject

/** The credentials the user logged in with, kept in the prefs. */
class UserCredentialsProvider @Inject constructor() {
    /**
     * Either value is null when its key is missing from the prefs.
     */
    fun getCredentials() = UserCredentials(VelratoAppBase.prefs().getString("profile.username"), VelratoAppBase.prefs().getString("profile.password"))
}
