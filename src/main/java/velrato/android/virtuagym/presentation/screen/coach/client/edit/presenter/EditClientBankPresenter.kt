/*
 * Loads the client's bank fields into the bank form and writes them back as JSON. values() returns
 * null when the form's own presenter rejects the details, so saveValues sends nothing and the form
 * keeps its errors.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter

import org.json.JSONObject
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.bank.CoachClientBankForm
import javax.inject.Inject

class EditClientBankPresenter @Inject constructor() : EditClientPresenter() {

    lateinit var view: View

    /**
     * JSON keys differ from the form names: account_holder_place fills holderPlace and bic fills
     * bicCode, and values() uses the same pairs.
     */
    override fun show(member: JSONObject) = with(view.getBankForm()) {
        setAccountNumber(member.text("account_number"))
        setAccountHolder(member.text("account_holder"))
        setHolderPlace(member.text("account_holder_place"))
        setBicCode(member.text("bic"))
    }

    override fun values(): JSONObject? = with(view.getBankForm()) {
        if (!presenter.validate()) null
        else JSONObject().put("account_number", accountNumber).put("account_holder", accountHolder)
            .put("account_holder_place", holderPlace).put("bic", bicCode)
    }

    override fun finish() = view.finish()

    interface View {
        fun getBankForm(): CoachClientBankForm
        fun finish()
    }
}
