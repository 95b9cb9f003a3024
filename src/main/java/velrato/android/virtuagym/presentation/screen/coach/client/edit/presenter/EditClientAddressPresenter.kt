/*
 * Loads the selected client's street, zipcode and city from the member JSON into the address form,
 * and writes them back under the same keys. values() never returns null, so saveValues always
 * sends the address without any check.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter

import org.json.JSONObject
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.address.CoachClientAddressForm
import javax.inject.Inject

class EditClientAddressPresenter @Inject constructor() : EditClientPresenter() {

    /**
     * lateinit, so it must be assigned before onScreenVisible or saveValues runs.
     */
    lateinit var view: View

    override fun show(member: JSONObject) = with(view.getAddressForm()) {
        setStreetName(member.text("street"))
        setZipcode(member.text("zipcode"))
        setCity(member.text("city"))
    }

    override fun values(): JSONObject = with(view.getAddressForm()) {
        JSONObject().put("street", getStreetName()).put("zipcode", getZipcode()).put("city", getCity())
    }

    override fun finish() = view.finish()

    interface View {
        fun getAddressForm(): CoachClientAddressForm
        fun finish()
    }
}
