package velrato.android.common.domain.model.gender

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.feature.ClubFeatureOption

/** The genders a user can pick from. */
class GenderRepository(private val clubFeatures: ClubFeatures, private val userDetails: UserDetails) {

    /** Every gender, or every one but the unset default when [defaultHidden]. */
    fun getAllGendersWithDefaultHidden(defaultHidden: Boolean): List<Gender> =
        Gender.values().filter { !defaultHidden || it != Gender.UNKNOWN }

    /**
     * Male and female, the additional options where the club offers them or the user already has
     * one, and unknown only when asked for.
     */
    fun getGenders(includeUnknown: Boolean): List<Gender> {
        val additional = clubFeatures.isFeatureEnabled(ClubFeatureOption.ADDITIONAL_GENDER_OPTIONS, true)
        // values() keeps declaration order, so the result follows Gender's order.
        return Gender.values().filter {
            when (it) {
                Gender.MALE, Gender.FEMALE -> true
                // Other options show when the club enables them, or when one is the user's current
                // gender, so that gender can still be shown.
                Gender.UNKNOWN -> includeUnknown
                else -> additional || userDetails.getGender() == it
            }
        }
    }
}
