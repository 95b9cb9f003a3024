/*
 * Shows a dialog with a number field, and OK hands the parsed value to listener. Both the Cancel
 * button and back go through the cancel listener, because the negative button calls cancel.
 */
package velrato.android.common.presentation.widget.dialog.height

import android.app.AlertDialog
import android.content.Context
import android.text.InputType
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.ui.dialogs.DialogCancelListener
import velrato.android.virtuagym.pro.wenterprisessl.R

/** Asks the user's height in centimetres. */
class UserHeightDialog(private val context: Context) {
    var listener: Listener? = null
    private var dialog: AlertDialog? = null

    fun show() {
        // The OK handler parses this field: "180" reports 180, while empty or unparsable text
        // reports nothing.
        val input = EditText(context).apply { id = R.id.input_height; inputType = InputType.TYPE_CLASS_NUMBER }
        // dialog is assigned only after show returns, so dismissDialog does nothing before the
        // first show.
        dialog = AlertDialog.Builder(context)
            .setTitle(R.string.height)
            .setView(input)
            .setPositiveButton(R.string.dialog_button_ok) { _, _ ->
                input.text.toString().toIntOrNull()?.let { listener?.onHeightSet(it) }
            }
            .setNegativeButton(R.string.cancel) { d, _ -> d.cancel() }
            .setOnCancelListener(DialogCancelListener(this, 1))
            .show()
    }

    /** Hides the keyboard and closes the dialog. */
    fun dismissDialog() {
        dialog?.let { d ->
            d.currentFocus?.let { (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(it.windowToken, 0) }
            d.dismiss()
        }
    }

    interface Listener {
        fun onHeightSet(centimetres: Int)
    }
}
