package velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.impl.PostedAction
import androidx.fragment.app.Fragment
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.address.CoachClientAddressForm
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.bank.CoachClientBankForm
import velrato.android.virtuagym.pro.wenterprisessl.R

/** The add-client step with the address and the bank details. */
class AddClientAdvancedInfoFragment : Fragment() {

    /**
     * Looked up on every access through requireView(), so reading it before onCreateView or after
     * onDestroyView throws.
     */
    val addressForm: CoachClientAddressForm get() = requireView().findViewById(R.id.address_form)

    val bankForm: CoachClientBankForm get() = requireView().findViewById(R.id.bank_form)

    /**
     * Inflated without attaching, because the fragment manager adds the view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_add_client_advanced_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Once the user enters the bank form, it is scrolled up into view after the keyboard opened.
        // PostedAction's last case scrolls the top of the bank form to the top of the scroll view.
        bankForm.bankDetailFocusListener = { view.post(PostedAction(this, 29)) }
    }
}
