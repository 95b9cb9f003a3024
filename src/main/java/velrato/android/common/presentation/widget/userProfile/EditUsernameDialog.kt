/*
 * Shows a dialog for changing the user's username and sends the change to the server.
 * onCreateDialog builds and shows the AlertDialog and fills the field from userDetails. It limits
 * input with an ASCII filter and hands the OK button to a DispatchingClickListener. updateUsername
 * takes the current user with the new name, marks it changed and returns the update request with
 * schedulers applied.
 */
package velrato.android.common.presentation.widget.userProfile

import app.ui.click.DispatchingClickListener
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.UserDetails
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

open class EditUsernameDialog @Inject constructor() : DialogFragment() {

    companion object {
        const val REQUEST_CODE = 0
    }

    @Inject
    lateinit var userRequester: UserRequester

    @Inject
    lateinit var userMapper: UserMapper

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var userDetails: UserDetails

    var listener: Listener? = null

    lateinit var loadingDialog: LoadingDialog
    lateinit var dialogView: AlertDialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment is detached, since the layout inflater and the dialog builder
        // both come from the activity.
        val context = activity!!

        val dialogContent = context.layoutInflater.inflate(R.layout.dialog_edit_username, null)

        val builder = AlertDialog.Builder(context)
                .setView(dialogContent)
                .setTitle(R.string.user_profile_edit_username)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.dialog_button_ok, null)

        dialogView = builder.create()

        dialogView.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        // Needed before the lookups below: the dialog's content view and its positive button exist
        // only once the dialog has been shown.
        dialogView.show()

        // The username is read from userDetails, not from the preferences the name and email
        // dialogs use.
        dialogView.findViewById<EditText>(R.id.input_username).setText(userDetails.getUserName())
        // The filter is set after setText, so the prefilled username is not passed through the
        // ASCII filter; only later edits are.
        dialogView.findViewById<EditText>(R.id.input_username).filters = arrayOf(CustomInputFilter(InputFilterType.ASCII))

        val positiveButton = dialogView.getButton(AlertDialog.BUTTON_POSITIVE)
        // Replacing the click handler stops the default auto-dismiss; the dialog closes only when
        // the update succeeds.
        // OK: DispatchingClickListener case 18 sends the new username; on error the edit dialog stays open.
        positiveButton.setOnClickListener(DispatchingClickListener(this, 18))

        return dialogView
    }

    open fun updateUsername(userName: String): Single<ApiResponse> {
        // Every other field of the request comes from the mapper unchanged; only userName is
        // replaced before markChanged.
        val user = userMapper.fromCurrentUser()
        user.userName = userName
        user.markChanged()
        return userRequester.updateUser(user).applySchedulers()
    }

    interface Listener {
        fun onSaved()
    }
}
