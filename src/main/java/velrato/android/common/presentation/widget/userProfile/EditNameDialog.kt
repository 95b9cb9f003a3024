/*
 * Shows a dialog for changing the user's first and last name and sends the change to the server.
 * onCreateDialog builds the AlertDialog and shows it at once. It then fills both fields from
 * stored preferences and hands the OK button to a DispatchingClickListener. updateName takes the
 * current user, sets both names and returns the update request with schedulers applied.
 */
package velrato.android.common.presentation.widget.userProfile

import app.ui.click.DispatchingClickListener
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.user.requester.UserRequester
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.virtuagym.pro.wenterprisessl.R
import javax.inject.Inject
import rx.Single

open class EditNameDialog @Inject constructor() : DialogFragment() {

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
    /**
     * dialogView is assigned in onCreateDialog, so reading it before the framework has called that
     * method throws.
     */
    lateinit var dialogView: AlertDialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment is not attached to an activity, because both the inflater and the
        // builder come from it.
        val context = activity!!

        val dialogContent = context.layoutInflater.inflate(R.layout.dialog_edit_name, null)

        val builder = AlertDialog.Builder(context)
                .setView(dialogContent)
                .setTitle(R.string.user_profile_edit_name)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.dialog_button_ok, null)

        dialogView = builder.create()

        dialogView.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        // Showing the dialog before returning it is needed because AlertDialog installs its
        // content and creates its buttons only when shown. Without this, findViewById and
        // getButton below would return null.
        dialogView.show()

        val inputFirstName = dialogView.findViewById<EditText>(R.id.input_firstname)
        // Both fields start from the stored preference values rather than from the injected
        // userDetails.
        inputFirstName.setText(VelratoAppBase.prefs().getString("profile.firstname"))

        val inputLastName = dialogView.findViewById<EditText>(R.id.input_lastname)
        inputLastName.setText(VelratoAppBase.prefs().getString("profile.lastname"))

        val positiveButton = dialogView.getButton(AlertDialog.BUTTON_POSITIVE)
        // This listener replaces the default button handling, so the dialog stays open while the
        // update runs and closes only on success.
        // OK: DispatchingClickListener case 16 shows the loading dialog and sends the new name; local details are
        // written only after the server accepted it, and on error only the loading dialog closes.
        positiveButton.setOnClickListener(DispatchingClickListener(this, 16))

        return dialogView
    }

    open fun updateName(firstName: String, lastName: String): Single<ApiResponse> {
        // Every field other than the two names is left as the mapper produced it; markChanged is
        // called after each assignment.
        val user = userMapper.fromCurrentUser()
        user.firstName = firstName
        user.markChanged()
        user.lastName = lastName
        user.markChanged()
        return userRequester.updateUser(user).applySchedulers()
    }

    interface Listener {
        fun onSaved()
    }
}
