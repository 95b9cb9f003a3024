/*
 * Shows a dialog for changing the user's email address and sends the change to the server.
 * onCreateDialog builds and shows the AlertDialog and fills the field with the stored email. It
 * limits input with an email filter and a 60-character cap, and hands the OK button to a
 * DispatchingClickListener. updateEmail takes the current user with the new address and returns
 * the email update request with schedulers applied.
 */
package velrato.android.common.presentation.widget.userProfile

import app.ui.click.DispatchingClickListener
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.InputFilter
import android.view.WindowManager
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import velrato.android.common.VelratoAppBase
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

        // This must come before the findViewById and getButton calls below, because the dialog's
        // content and buttons exist only after it is shown.
        dialogView.show()

        dialogView.findViewById<EditText>(R.id.input_email).setText(VelratoAppBase.prefs().getUserEmail())
        // setText ran on the line above, before these filters were set, so a stored address of,
        // say, 80 characters is shown in full. Only later edits are filtered. Assigning the array
        // also replaces any filters declared in the layout.
        dialogView.findViewById<EditText>(R.id.input_email).filters = arrayOf(CustomInputFilter(InputFilterType.EMAIL), InputFilter.LengthFilter(60))

        val positiveButton = dialogView.getButton(AlertDialog.BUTTON_POSITIVE)
        // Overriding the positive button keeps the dialog open until the request succeeds.
        // OK: DispatchingClickListener case 17 validates the address and, when online, sends it.
        positiveButton.setOnClickListener(DispatchingClickListener(this, 17))

        return dialogView
    }

    open fun updateEmail(email: String): Single<ApiResponse> {
        val user = userMapper.fromCurrentUser()
        user.email = email
        user.markChanged()
        // Unlike the name and username dialogs, this sends the user through updateUserEmail rather
        // than updateUser.
        return userRequester.updateUserEmail(user).applySchedulers()
    }

    interface Listener {
        fun onSaved()
    }
}
