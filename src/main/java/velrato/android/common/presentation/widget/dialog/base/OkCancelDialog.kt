/*
 * Each click passes the dialog itself to listener. The primary constructor sets no buttons; the
 * two secondary constructors do. The message constructor also re-applies the label fields on show,
 * so labels changed after construction still take effect.
 */
package velrato.android.common.presentation.widget.dialog.base

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface

/** A dialog with an OK and a cancel button, both reported to the listener. */
open class OkCancelDialog(context: Context) : AlertDialog(context) {

    interface Listener {
        fun onOkClicked(dialog: Dialog?)
        fun onCancelClicked(dialog: Dialog?)
    }

    var listener: Listener? = null

    /**
     * The defaults are the system OK and Cancel strings, and only the message constructor reads
     * these fields.
     */
    var positiveButtonLabel: String = context.getString(android.R.string.ok)
    var negativeButtonLabel: String = context.getString(android.R.string.cancel)

    /** Asks to confirm [message], with [positiveButtonLabel] and [negativeButtonLabel] as set when it is shown. */
    constructor(context: Context, message: String) : this(context) {
        setMessage(message)
        // A later setOnShowListener call replaces this listener, and the late label update with
        // it.
        setOnShowListener {
            getButton(DialogInterface.BUTTON_POSITIVE).text = positiveButtonLabel
            getButton(DialogInterface.BUTTON_NEGATIVE).text = negativeButtonLabel
        }
        setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonLabel) { _, _ -> listener?.onOkClicked(this) }
        setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonLabel) { _, _ -> listener?.onCancelClicked(this) }
    }

    /**
     * Labels are resolved once here, so positiveButtonLabel and negativeButtonLabel have no effect
     * on dialogs built this way.
     */
    constructor(context: Context, titleResId: Int, messageResId: Int, okResId: Int, cancelResId: Int) : this(context) {
        setTitle(titleResId)
        setMessage(context.getString(messageResId))
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(okResId)) { _, _ -> listener?.onOkClicked(this) }
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(cancelResId)) { _, _ -> listener?.onCancelClicked(this) }
    }
}
