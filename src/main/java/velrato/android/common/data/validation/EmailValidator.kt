package velrato.android.common.data.validation

import android.util.Patterns

object EmailValidator {
    @JvmStatic
    fun validate(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
