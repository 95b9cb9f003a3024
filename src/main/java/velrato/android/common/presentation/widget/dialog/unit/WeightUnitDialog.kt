/*
 * Shows a single-choice list with the current unit checked, reports the tapped unit to listener
 * and closes on tap.
 */
package velrato.android.common.presentation.widget.dialog.unit

import android.app.AlertDialog
import android.content.Context
import velrato.android.common.data.unit.WeightUnit
import velrato.android.virtuagym.pro.wenterprisessl.R

/** Picks kg or lbs. */
class WeightUnitDialog(private val context: Context, private val unit: WeightUnit, private val listener: Listener) {

    /**
     * Row index and enum ordinal stand for each other, so R.array.weight_units must list units in
     * WeightUnit declaration order.
     */
    fun show(): AlertDialog = AlertDialog.Builder(context)
        .setTitle(R.string.weight_unit)
        .setSingleChoiceItems(R.array.weight_units, unit.ordinal) { dialog, which ->
            listener.onWeightUnitSelected(WeightUnit.values()[which])
            dialog.dismiss()
        }
        .show()

    interface Listener {
        fun onWeightUnitSelected(unit: WeightUnit)
    }
}
