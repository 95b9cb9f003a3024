/*
 * Builds a User from the user details and the profile prefs each time one is read.
 */
package velrato.android.common.domain.model.user

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import javax.inject.Inject

/** Builds the User from the stored profile. */
class UserMapper @Inject constructor(private val userDetails: UserDetails) {

    /**
     * Gives a new User on every access, so markChanged on one instance is not seen by the next.
     */
    val user: User
        get() = fromCurrentUser()

    fun fromCurrentUser(): User {
        val prefs = VelratoAppBase.prefs()
        // First and last name default to empty strings when the prefs hold none.
        return User(userDetails.getUserId(), prefs.getString("profile.firstname", ""), prefs.getString("profile.lastname", ""),
            prefs.getUserEmail(), userDetails.getUserName())
    }
}
