/*
 * Focus listener for bank form fields. Gaining focus calls the form's optional
 * bankDetailFocusListener in every mode, and only mode 0 also tells the presenter when its field
 * loses focus.
 */
package app.cylero

import android.view.View
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.bank.CoachClientBankForm

class BankFormFocusListener(val form: CoachClientBankForm, val mode: Int) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        when (mode) {
            0 -> {
                if (hasFocus) {
                    form.bankDetailFocusListener?.invoke()
                } else {
                    // For other modes, losing focus does nothing.
                    form.presenter.onAccountNumberFocusLost()
                }
            }
            else -> {
                if (hasFocus) {
                    form.bankDetailFocusListener?.invoke()
                }
            }
        }
    }
}
