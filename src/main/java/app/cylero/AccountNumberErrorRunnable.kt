/*
 * Sets or clears the error on the bank form's account number field: mode 0 removes the error, any
 * other mode shows the invalid account number message.
 */
package app.cylero

import com.google.android.material.textfield.TextInputEditText
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.bank.CoachClientBankForm
import velrato.android.virtuagym.pro.wenterprisessl.R

class AccountNumberErrorRunnable(val form: CoachClientBankForm, val mode: Int) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                // A null error clears the message shown on the field.
                form.findViewById<TextInputEditText>(R.id.account_number).error = null
            }
            else -> {
                form.findViewById<TextInputEditText>(R.id.account_number).error = form.context.getString(R.string.account_number_invalid)
            }
        }
    }
}
