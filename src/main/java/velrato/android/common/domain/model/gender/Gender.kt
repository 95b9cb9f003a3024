package velrato.android.common.domain.model.gender

import androidx.annotation.StringRes
import velrato.android.virtuagym.pro.wenterprisessl.R

enum class Gender(@StringRes val nameResId: Int) {
    MALE(R.string.gender_male),
    FEMALE(R.string.gender_female),
    /** Not chosen: the default, which a gender picker may leave out. */
    UNKNOWN(R.string.gender_unknown)
}
