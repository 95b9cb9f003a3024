package velrato.android.virtuagym.domain.googlefit

import android.app.Activity
import android.app.AlertDialog
import app.ui.dialogs.DialogCancelListener
import velrato.android.common.VelratoAppBase
import velrato.android.stubs.googlefit.GoogleFitStandIn
import velrato.android.virtuagym.pro.wenterprisessl.R
import javax.inject.Inject

/** Connects the user's Google Fit account: the user is asked for access; cancelling tells the listener. */
class GoogleFitInteractor @Inject constructor() {
    var listener: Listener? = null

    /**
     * Connected means an account is present, whatever the listener was told.
     */
    fun isConnected(): Boolean = GoogleFitStandIn.account != null

    /** Whether the row shows the Google Fit tip; the screen also stores a dismissal in the preferences. */
    var tipEnabled = VelratoAppBase.prefs().getBoolean(TIP_ENABLED, true)
        /**
         * Only dismissTip changes it, and only in memory. The starting value comes from the
         * preferences, default true.
         */
        private set

    fun connect(activity: Activity) {
        // Allow answers as if the access request had returned RESULT_OK for REQUEST_OAUTH. The
        // Cancel button cancels the dialog, so it takes the same path as back or a tap outside.
        AlertDialog.Builder(activity)
            .setTitle(R.string.google_fit)
            .setMessage(R.string.google_fit_access)
            .setPositiveButton(R.string.google_fit_allow) { _, _ -> onActivityResult(REQUEST_OAUTH, Activity.RESULT_OK) }
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.cancel() }
            .setOnCancelListener(DialogCancelListener(this, 2))
            .show()
    }

    /** The answer of the access request: access given connects the account. */
    fun onActivityResult(requestCode: Int, resultCode: Int) {
        // Results for other request codes are left to their own handlers.
        if (requestCode != REQUEST_OAUTH) return
        if (resultCode == Activity.RESULT_OK) {
            // Access is granted for the signed-in user's e-mail from the prefs.
            GoogleFitStandIn.grantAccess(VelratoAppBase.prefs().getUserEmail())
            listener?.onConnected()
        } else {
            listener?.onCancelled()
        }
    }

    fun disconnect() = GoogleFitStandIn.revokeAccess()

    fun dismissTip() {
        tipEnabled = false
    }

    interface Listener {
        fun onConnected()
        fun onCancelled()
    }

    companion object {
        const val REQUEST_OAUTH = 1001
        const val TIP_ENABLED = "google_fit.tip_enabled"
    }
}
