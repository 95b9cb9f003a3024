package androidx.camera.core.impl

import rx.functions.Action1
import velrato.android.common.presentation.widget.userProfile.EditNameDialog
import velrato.android.common.presentation.widget.userProfile.EditUserEmailDialog
import velrato.android.common.presentation.widget.userProfile.EditUsernameDialog

/**
 * Error action of a profile update: a failed update closes only
 * the loading dialog, so the edit dialog stays open with what was typed (1 = name, 2 = e-mail, 3 = username).
 */
class ProfileUpdateErrorAction(val target: Any, val case: Int) : Action1<Throwable> {
    override fun call(error: Throwable) {
        // Any other case does nothing. The error is neither shown nor logged here, and only the
        // loading dialog closes.
        when (case) {
            1 -> (target as EditNameDialog).loadingDialog.dismiss()
            2 -> (target as EditUserEmailDialog).loadingDialog.dismiss()
            3 -> (target as EditUsernameDialog).loadingDialog.dismiss()
        }
    }
}
