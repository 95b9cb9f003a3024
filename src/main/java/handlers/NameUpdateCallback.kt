package handlers

import rx.functions.Action1
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.presentation.widget.userProfile.EditNameDialog

/** The server took the new name (case 0): it is stored, the listener told and the dialog closed. */
class NameUpdateCallback(val dialog: EditNameDialog, val firstName: String, val lastName: String, val case: Int) : Action1<ApiResponse> {
    override fun call(response: ApiResponse) {
        // Only case 0 does anything. Both names are stored before the listener runs, and the edit
        // dialog closes last.
        when (case) {
            0 -> dialog.apply {
                loadingDialog.dismiss()
                userDetails.setFirstName(firstName)
                userDetails.setLastName(lastName)
                listener?.onSaved()
                dialogView.dismiss()
            }
        }
    }
}
