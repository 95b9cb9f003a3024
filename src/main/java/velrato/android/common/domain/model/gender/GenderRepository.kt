package velrato.android.common.domain.model.gender

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures

/** The genders a user can pick from. */
class GenderRepository(private val clubFeatures: ClubFeatures, private val userDetails: UserDetails) {

    /** Every gender, or every one but the unset default when [defaultHidden]. */
    fun getAllGendersWithDefaultHidden(defaultHidden: Boolean): List<Gender> =
        Gender.values().filter { !defaultHidden || it != Gender.UNKNOWN }
}
