/*
 * Shows a single-choice list with the current unit checked, reports the tapped unit to listener
 * and closes on tap.
 */
package velrato.android.common.presentation.widget.dialog.unit

import android.app.AlertDialog
import android.content.Context
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.virtuagym.pro.wenterprisessl.R

/** Picks km or miles. */
class DistanceUnitDialog(private val context: Context, private val unit: DistanceUnit, private val listener: Listener) {

    /**
     * Row index and enum ordinal stand for each other, so R.array.distance_units must list units
     * in DistanceUnit declaration order.
     */
    fun show(): AlertDialog = AlertDialog.Builder(context)
        .setTitle(R.string.distance_unit)
        .setSingleChoiceItems(R.array.distance_units, unit.ordinal) { dialog, which ->
            listener.onDistanceUnitSelected(DistanceUnit.values()[which])
            dialog.dismiss()
        }
        .show()

    interface Listener {
        fun onDistanceUnitSelected(unit: DistanceUnit)
    }
}
