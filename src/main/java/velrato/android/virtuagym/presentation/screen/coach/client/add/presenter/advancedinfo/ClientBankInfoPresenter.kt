package velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo

import java.math.BigInteger
import javax.inject.Inject

/** Checks the client's bank details: an IBAN account number and, with it, a BIC. */
class ClientBankInfoPresenter @Inject constructor() {

    lateinit var view: View

    /** A filled-in account number is checked as soon as the user leaves it. */
    fun onAccountNumberFocusLost() {
        // Only a non-blank number is judged, so clearing the field shows nothing.
        if (view.accountNumber.isNotBlank()) view.showAccountNumberValid(isValidIban(view.accountNumber))
    }

    /** No bank details at all are fine; otherwise a valid account number and a BIC are needed. */
    fun validate(): Boolean {
        // The holder and place only count toward this empty check; they are never validated
        // themselves.
        if (listOf(view.accountNumber, view.accountHolder, view.holderPlace, view.bicCode).all { it.isBlank() }) return true
        val accountNumberValid = isValidIban(view.accountNumber)
        when {
            view.accountNumber.isBlank() -> view.showAccountNumberError()
            !accountNumberValid -> view.showAccountNumberValid(false)
        }
        if (view.bicCode.isBlank()) view.showBicCodeError()
        // Both errors are shown before returning, so every missing field is marked at once.
        return accountNumberValid && view.bicCode.isNotBlank()
    }

    /** ISO 13616: country code, check digits and account; moved and read as a number it leaves 1 modulo 97. */
    fun isValidIban(accountNumber: String): Boolean {
        // Spaces are dropped and case folded, so "gb82 west…" is read as "GB82WEST…".
        val iban = accountNumber.replace(" ", "").uppercase()
        // Two letters, two digits, then 11 to 30 letters or digits, 15 to 34 characters in all.
        if (!iban.matches(Regex("[A-Z]{2}[0-9]{2}[A-Z0-9]{11,30}"))) return false
        // Letters become 10 to 35 and digits stay, e.g. a leading "GB82" moves to the end as
        // "161182".
        val digits = (iban.substring(4) + iban.substring(0, 4)).map { Character.getNumericValue(it) }.joinToString("")
        return BigInteger(digits).mod(BigInteger.valueOf(97)) == BigInteger.ONE
    }

    interface View {
        val accountNumber: String
        val accountHolder: String
        val holderPlace: String
        val bicCode: String
        fun showAccountNumberError()
        fun showAccountNumberValid(valid: Boolean)
        fun showBicCodeError()
        fun setBicCode(bicCode: String)
    }
}
