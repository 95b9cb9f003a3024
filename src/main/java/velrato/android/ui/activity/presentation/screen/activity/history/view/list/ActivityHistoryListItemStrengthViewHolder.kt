/*
 * Binds strength history entries. At construction it inflates the strength content layout into the
 * shared info card. bindTypeData clears the sets container, then adds one row per entry of either
 * reps or seconds, chosen by setType. addSetView inflates each row and writes its label, amount
 * and weight. Weights are read by the same index as reps or seconds, and rows past the end of the
 * weights list get no weight text.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view.list

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.common.VelratoAppBase
import velrato.android.common.extensions.inflate
import velrato.android.common.extensions.inflateInto
import velrato.android.common.extensions.toFormattedString
import velrato.android.ui.activity.presentation.screen.activity.history.model.ActivityHistoryItem
import velrato.android.virtuagym.pro.wenterprisessl.R

import java.util.Locale

class ActivityHistoryListItemStrengthViewHolder(view: View) : ActivityHistoryListItemViewHolder(view) {

    init {
        itemView.findViewById<CardView>(R.id.activity_info_card).inflateInto(
            R.layout.view_holder_activity_history_list_item_card_content_strength,
            true
        )
    }

    override fun bindTypeData(typeData: ActivityHistoryItem.TypeData) {
        val strengthTypeData = typeData as ActivityHistoryItem.StrengthTypeData
        // Holders are recycled, so without clearing, the set rows of a previously bound entry
        // would stay above the new ones.
        itemView.findViewById<LinearLayout>(R.id.sets).removeAllViews()

        // The when covers both SetType values, REPS and SECONDS, and the list that matches the
        // type decides how many rows are added.
        when (strengthTypeData.setType) {
            SetType.REPS -> {
                for (i in strengthTypeData.reps.indices) {
                    addSetView(strengthTypeData, i)
                }
            }
            SetType.SECONDS -> for (i in strengthTypeData.seconds.indices) {
                addSetView(strengthTypeData, i)
            }
        }
    }

    /**
     * index is the zero-based set index; the label shows index + 1, so index 0 reads as set 1.
     */
    fun addSetView(data: ActivityHistoryItem.StrengthTypeData, index: Int) {
        val setItemView =
            itemView.findViewById<LinearLayout>(R.id.sets).inflate(
                R.layout.view_holder_activity_history_list_item_set
            )
        itemView.findViewById<LinearLayout>(R.id.sets).addView(setItemView)
        setItemView.findViewById<TextView>(R.id.set_number).text = setItemView.resources.getString(
            R.string.edit_set,
            index + 1
        )

        val setAmount = setItemView.findViewById<TextView>(R.id.set_amount)
        // Locale.ENGLISH keeps the digits the same in every device locale, for example a reps
        // value of 12 gives "12 x" and a seconds value of 30 gives "30 s".
        val amountString: String = when (data.setType) {
            SetType.REPS -> String.format(Locale.ENGLISH, "%d x", data.reps[index])
            SetType.SECONDS -> String.format(Locale.ENGLISH, "%d s", data.seconds[index])
        }
        setAmount.text = amountString

        // The bounds check keeps a weights list that is shorter than the reps or seconds list from
        // throwing.
        if (index < data.weights.size) {
            // The unit is chosen from the metric preference on every bind, so a changed preference
            // shows up the next time the row is bound.
            val setWeight =
                String.format("%s %s", data.weights[index].toFormattedString(), setItemView.resources.getString(
                    if (VelratoAppBase.prefs().usesMetricUnits())
                        R.string.weight_unit_metric
                    else
                        R.string.weight_unit_imperial
                ))
            setItemView.findViewById<TextView>(R.id.set_weight).text = setWeight
        }
        // Visibility follows hasWeights, not whether a weight exists at that index.
        setItemView.findViewById<TextView>(R.id.set_weight).visibility = if (data.hasWeights) View.VISIBLE else View.INVISIBLE
    }

    inner class ListItemSetItemViewHolder
}
