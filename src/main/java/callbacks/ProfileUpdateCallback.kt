/*
 * Handles a successful profile update for the e-mail and username dialogs by casting the held
 * dialog by case; any other case does nothing.
 */
package callbacks

import rx.functions.Action1
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.presentation.widget.userProfile.EditUserEmailDialog
import velrato.android.common.presentation.widget.userProfile.EditUsernameDialog

/** The server took the dialog's new value: it is stored (3 = e-mail, 4 = username), the listener told and the dialog closed. */
class ProfileUpdateCallback(val dialog: Any, val value: String, val case: Int) : Action1<ApiResponse> {
    override fun call(response: ApiResponse) {
        when (case) {
            3 -> (dialog as EditUserEmailDialog).apply {
                loadingDialog.dismiss()
                // The new value is written before the listener hears onSaved, so a listener that
                // rereads the prefs or user details sees it; the edit dialog closes last.
                VelratoAppBase.prefs().setUserEmail(value)
                listener?.onSaved()
                dialogView.dismiss()
            }
            4 -> (dialog as EditUsernameDialog).apply {
                loadingDialog.dismiss()
                userDetails.setUserName(value)
                listener?.onSaved()
                dialogView.dismiss()
            }
        }
    }
}
