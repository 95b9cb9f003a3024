package velrato.android.common.presentation.widget.dialog.base

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import androidx.annotation.StringRes
import velrato.android.virtuagym.pro.wenterprisessl.R

/** A question with OK and Cancel; the buttons tell the listener. */
class OkCancelDialog(context: Context, @StringRes title: Int, @StringRes message: Int) : AlertDialog(context) {
    var okButtonText: String = context.getString(R.string.dialog_button_ok)
    var cancelButtonText: String = context.getString(R.string.cancel)
    var listener: Listener? = null

    init {
        setTitle(title)
        setMessage(context.getString(message))
    }

    override fun show() {
        setButton(BUTTON_POSITIVE, okButtonText) { _, _ -> listener?.onOkClicked(this) }
        setButton(BUTTON_NEGATIVE, cancelButtonText) { _, _ -> listener?.onCancelClicked(this) }
        super.show()
    }

    interface Listener {
        fun onOkClicked(dialog: Dialog?)
        fun onCancelClicked(dialog: Dialog?)
    }
}
