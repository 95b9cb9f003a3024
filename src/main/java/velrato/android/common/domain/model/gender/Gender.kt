package velrato.android.common.domain.model.gender

import androidx.annotation.StringRes
import velrato.android.virtuagym.pro.wenterprisessl.R

/**
 * Pickers list genders in declaration order, as GenderRepository filters values() in place.
 */
enum class Gender(@StringRes val nameResId: Int) {
    MALE(R.string.gender_male),
    FEMALE(R.string.gender_female),
    OTHER(R.string.gender_other),
    PREFER_NOT_TO_SAY(R.string.gender_prefer_not_to_say),
    /** Not chosen: the default, which a gender picker may leave out. */
    UNKNOWN(R.string.gender_unknown)
}
