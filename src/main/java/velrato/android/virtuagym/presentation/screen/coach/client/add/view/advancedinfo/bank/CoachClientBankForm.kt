/*
 * A compound LinearLayout that inflates the bank details form, gets its presenter injected, gives
 * each input field its own character filter and length cap, and then registers itself as the
 * presenter's view. The presenter reads the four field texts through the getters and sends errors
 * and values back through the show and set methods. The account number error, the validity result
 * and the BIC value are applied through posted runnables, so they take effect after the call
 * returns. Injection in init has to run before presenter.view is assigned, because presenter is
 * lateinit.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.bank

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import app.cylero.AccountNumberErrorRunnable
import app.cylero.BankFormFocusListener
import android.widget.LinearLayout
import velrato.android.common.presentation.widget.edittext.CustomInputFilter
import velrato.android.common.presentation.widget.edittext.InputFilterType
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo.ClientBankInfoPresenter
import velrato.android.virtuagym.pro.wenterprisessl.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.widget_coach_client_bank_form.view.*

class CoachClientBankForm constructor(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs), ClientBankInfoPresenter.View {

    @Inject
    lateinit var presenter: ClientBankInfoPresenter
    // A nullable callback that stays null until a caller assigns it.
    var bankDetailFocusListener: (() -> Unit)? = null

    companion object {
        const val DEFAULT_STATE = 0
    }

    init {
        inflate(context, R.layout.widget_coach_client_bank_form, this)
        // This has to run before presenter is touched below, because reading a lateinit property
        // before it is set throws UninitializedPropertyAccessException.
        Injector.viewComponent(this).inject(this)

        // The account number and BIC fields are capped at 50 characters, and the holder name and
        // place fields at 255. The character filter comes first in each array.
        account_number.filters = arrayOf(
            CustomInputFilter(InputFilterType.BANK_ACCOUNT),
            InputFilter.LengthFilter(50)
        )
        account_holder.filters = arrayOf(
            CustomInputFilter(InputFilterType.NO_EMOJI),
            InputFilter.LengthFilter(255)
        )
        account_holder_place.filters = arrayOf(
            CustomInputFilter(InputFilterType.NO_EMOJI),
            InputFilter.LengthFilter(255)
        )
        bic_swift.filters = arrayOf(
            CustomInputFilter(InputFilterType.NO_EMOJI),
            InputFilter.LengthFilter(50)
        )

        // Only the account number (mode 0) notifies the presenter when it loses focus. Gaining focus
        // behaves like the other fields.
        account_number.onFocusChangeListener = BankFormFocusListener(this, 0)
        // One listener shared by the remaining bank detail fields
        val bankDetailsFocusChangeListener = BankFormFocusListener(this, 1)
        account_holder.onFocusChangeListener = bankDetailsFocusChangeListener
        account_holder_place.onFocusChangeListener = bankDetailsFocusChangeListener
        bic_swift.onFocusChangeListener = bankDetailsFocusChangeListener

        presenter.view = this
    }

    fun setAccountNumber(accountNumber: String) {
        // Hint animation is switched off around setText so the floating hint moves straight to its
        // raised position when text is filled in from code. It is turned back on afterwards for
        // user input.
        account_number_layout.isHintAnimationEnabled = false
        account_number.setText(accountNumber)
        account_number_layout.isHintAnimationEnabled = true
    }

    override val accountNumber: String
        get() = account_number.text.toString()

    override val accountHolder: String
        get() = account_holder.text.toString()

    override val holderPlace: String
        get() = account_holder_place.text.toString()

    override val bicCode: String
        get() = bic_swift.text.toString()

    override fun showAccountNumberError() {
        // The error is set inside a posted runnable, so it is applied after the work already
        // queued on the view, not at once.
        account_number.post { account_number.error = context.getString(R.string.validate_please_enter_value) }
    }

    override fun showAccountNumberValid(valid: Boolean) {
        // The runnable is posted on the form itself and receives 0 when the number is valid and 1
        // when it is not.
        post(AccountNumberErrorRunnable(this, if (valid) 0 else 1))
    }

    override fun showBicCodeError() {
        account_number.post { bic_swift.error = context.getString(R.string.validate_please_enter_value) }
    }

    fun setHolderPlace(holderPlace: String) {
        account_holder_place_layout.isHintAnimationEnabled = false
        account_holder_place.setText(holderPlace)
        account_holder_place_layout.isHintAnimationEnabled = true
    }

    override fun setBicCode(bicCode: String) {
        // The text is set 100 ms later, so reading bicCode right after this call still returns the
        // old text.
        bic_swift.postDelayed({ bic_swift.setText(bicCode) }, 100)
    }

    fun setAccountHolder(accountHolder: String) {
        account_holder_layout.isHintAnimationEnabled = false
        account_holder.setText(accountHolder)
        account_holder_layout.isHintAnimationEnabled = true
    }
}
