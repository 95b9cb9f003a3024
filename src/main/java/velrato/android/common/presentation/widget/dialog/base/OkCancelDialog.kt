package velrato.android.common.presentation.widget.dialog.base

import android.app.Dialog
import android.content.Context

/** A dialog with an OK and a Cancel button, which report to its [listener]. */
abstract class OkCancelDialog(context: Context) : Dialog(context) {

    var listener: Listener? = null

    interface Listener {
        fun onOkClicked(dialog: Dialog?)

        fun onCancelClicked(dialog: Dialog?)
    }
}
