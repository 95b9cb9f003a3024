/*
 * Shows the list already checked at condition and reports the tapped row index to listener.
 */
package velrato.android.common.presentation.widget.dialog.physicalcondition

import android.app.AlertDialog
import android.content.Context
import velrato.android.virtuagym.pro.wenterprisessl.R

/** Picks the user's physical condition, an index into R.array.physical_conditions. */
class PhysicalConditionDialog(private val context: Context, private val condition: Int, private val listener: Listener) {

    /**
     * Returns the dialog already shown.
     */
    fun show(): AlertDialog = AlertDialog.Builder(context)
        .setTitle(R.string.physical_condition)
        .setSingleChoiceItems(R.array.physical_conditions, condition) { dialog, which ->
            listener.onPhysicalConditionSelected(which)
            // There is no OK button, so a tap reports the choice and closes the dialog at once.
            dialog.dismiss()
        }
        .show()

    interface Listener {
        fun onPhysicalConditionSelected(condition: Int)
    }
}
