package velrato.android.coaching.domain.model.client

import velrato.android.common.domain.model.gender.Gender
import java.util.Date

/** A coach's client: a club member with personal, address and bank details. */
data class CoachClient(
    var id: Long = 0,
    val firstName: String = "",
    val lastName: String = "",
    val email: String = "",
    val phoneNumber: String = "",
    val birthDate: Date? = null,
    val gender: Gender = Gender.UNKNOWN,
    val language: String = "",
    val streetName: String = "",
    val zipcode: String = "",
    val city: String = "",
    val accountNumber: String = "",
    val accountHolder: String = "",
    val holderPlace: String = "",
    val bicCode: String = ""
)
