/*
 * message is read when the dialog is created, so it must be set before the fragment is shown.
 */
package velrato.android.common.presentation.widget.dialog.base

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.ui.click.DispatchingClickListener
import velrato.android.virtuagym.pro.wenterprisessl.R

/** A message with one button; the button runs onButtonClicked, which closes the dialog unless set otherwise. */
open class SingleButtonDialog : DialogFragment() {
    var message: String = ""
    var onButtonClicked: (SingleButtonDialog) -> Unit = { it.dismiss() }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext()).setMessage(message).setPositiveButton(R.string.dialog_button_ok, null).create()

    /**
     * super.onStart shows the dialog, and only then does getButton return the button. Replacing
     * its click listener stops the builder's automatic close after a tap.
     */
    override fun onStart() {
        super.onStart()
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(DispatchingClickListener(this, 10))
    }
}
