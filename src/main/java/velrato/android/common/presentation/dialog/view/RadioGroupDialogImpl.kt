package velrato.android.common.presentation.dialog.view

import android.app.AlertDialog
import android.content.Context
import velrato.android.common.presentation.widget.dialog.base.RadioGroupDialog

/** Lists the items as radio buttons, the checked one preselected; a tap reports the item and closes. */
class RadioGroupDialogImpl(
    private val context: Context,
    private val title: String,
    private val items: List<String>,
    private val listener: RadioGroupDialog.Listener,
    private val checkedItem: Int
) : RadioGroupDialog {

    /**
     * A checkedItem of -1 shows no item checked.
     */
    override fun show() {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setSingleChoiceItems(items.toTypedArray(), checkedItem) { dialog, which ->
                listener.onItemSelected(which)
                // There is no OK button: the listener runs first, then a tap closes the dialog.
                dialog.dismiss()
            }
            .show()
    }
}
