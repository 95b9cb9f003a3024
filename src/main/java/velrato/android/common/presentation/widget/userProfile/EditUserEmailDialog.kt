package velrato.android.common.presentation.widget.userProfile

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.InputFilter
import android.view.WindowManager
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import velrato.android.common.VelratoAppBase
import callbacks.PermissionCallback
import velrato.android.common.data.validation.EmailValidator
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.api.user.requester.UserRequester
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.common.presentation.widget.edittext.CustomInputFilter
import velrato.android.common.presentation.widget.edittext.InputFilterType
import velrato.android.virtuagym.pro.wenterprisessl.R
import javax.inject.Inject
import androidx.camera.core.impl.e
import rx.Single

open class EditUserEmailDialog @Inject constructor() : DialogFragment() {

    companion object {
        const val REQUEST_CODE = 0
    }

    @Inject
    lateinit var networkDetector: NetworkDetector

    @Inject
    lateinit var userRequester: UserRequester

    @Inject
    lateinit var userMapper: UserMapper

    @Inject
    lateinit var dialogFactory: DialogFactory

    var listener: Listener? = null

    lateinit var loadingDialog: LoadingDialog
    lateinit var dialogView: AlertDialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = activity!!

        val dialogContent = context.layoutInflater.inflate(R.layout.dialog_edit_email, null)

        val builder = AlertDialog.Builder(context)
                .setView(dialogContent)
                .setTitle(R.string.user_profile_edit_email)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.dialog_button_ok, null)

        dialogView = builder.create()

        dialogView.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        // The dialog must be showing before the email field and positive button can be found.
        dialogView.show()

        dialogView.findViewById<EditText>(R.id.input_email).setText(VelratoAppBase.prefs().getUserEmail())
        // Input is limited to the characters the EMAIL filter accepts and to at most 60
        // characters.
        dialogView.findViewById<EditText>(R.id.input_email).filters = arrayOf(CustomInputFilter(InputFilterType.EMAIL), InputFilter.LengthFilter(60))

        val positiveButton = dialogView.getButton(AlertDialog.BUTTON_POSITIVE)
        // Overriding the positive button keeps the dialog open until the request succeeds.
        // The OK action is DispatchingClickListener case 17, run here until that shared listener is in the build.
        positiveButton.setOnClickListener {
            val email = dialogView.findViewById<EditText>(R.id.input_email).text.toString()
            val emailValid = (email.isNotEmpty() && EmailValidator.isValid(email))
            // An unchanged email closes the dialog without validation or a network call.
            if (userMapper.user.email == email) {
                dialogView.dismiss()
            } else if (emailValid) {
                // The update is only sent when connected; otherwise an error dialog is shown and
                // the input is kept.
                if (networkDetector.isConnected()) {
                    loadingDialog = dialogFactory.createLoadingDialog(resources.getString(R.string.please_wait))
                    loadingDialog.show()

                    // Errors only close the loading dialog, leaving the entered email in place.
                    updateEmail(email).subscribe(PermissionCallback(this, email, 3), e(this, 2))
                } else {
                    dialogFactory.createErrorDialog(resources.getString(R.string.error_action_requires_network)).show()
                }
            } else {
                // Empty or malformed input is reported on the field itself and nothing is sent.
                dialogView.findViewById<EditText>(R.id.input_email).error = getString(R.string.email_invalid)
            }
        }

        return dialogView
    }

    open fun updateEmail(email: String): Single<ApiResponse> {
        val user = userMapper.fromCurrentUser()
        user.email = email
        user.markChanged()
        // Email changes go through updateUserEmail rather than the general updateUser call.
        return userRequester.updateUserEmail(user).applySchedulers()
    }

    interface Listener {
        fun onSaved()
    }
}
