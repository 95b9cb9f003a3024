/*
 * Shows message with a cancel button that just closes the dialog, and an OK button whose click
 * listener is replaced once the dialog has started.
 */
package velrato.android.common.presentation.widget.dialog.confirmationpro

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.ui.click.DispatchingClickListener
import velrato.android.virtuagym.pro.wenterprisessl.R

/** Asks to confirm a pro action; OK tells the listener, then closes. */
class ConfirmationProDialog : DialogFragment() {
    /**
     * lateinit: reading it before it is assigned throws.
     */
    lateinit var listener: Listener
    var message: String = ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext()).setMessage(message)
            .setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.dialog_button_ok, null).create()

    /**
     * The buttons exist only after super.onStart has shown the dialog.
     */
    override fun onStart() {
        super.onStart()
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(DispatchingClickListener(this, 11))
    }

    interface Listener {
        fun onOkClicked(dialog: Dialog?)
    }
}
