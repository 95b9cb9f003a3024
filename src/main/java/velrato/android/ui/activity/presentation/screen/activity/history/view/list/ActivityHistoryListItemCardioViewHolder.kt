/*
 * Binds cardio history entries. At construction it inflates the cardio content layout into the
 * shared info card, and bindTypeData fills duration, distance and speed. Each amount is shown as a
 * formatted number, a space, then the unit name resolved from its resource id. INVISIBLE, unlike
 * GONE, keeps the hidden labels' space so rows stay aligned.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view.list

import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView

import velrato.android.common.extensions.inflateInto
import velrato.android.common.extensions.toFormattedString
import velrato.android.ui.activity.presentation.screen.activity.history.model.ActivityHistoryItem
import velrato.android.virtuagym.pro.wenterprisessl.R

class ActivityHistoryListItemCardioViewHolder(view: View) : ActivityHistoryListItemViewHolder(view) {

    init {
        itemView.findViewById<CardView>(R.id.activity_info_card).inflateInto(
            R.layout.view_holder_activity_history_list_item_card_content_cardio,
            true
        )
    }

    override fun bindTypeData(typeData: ActivityHistoryItem.TypeData) {
        // Throws ClassCastException if type data other than cardio reaches this holder, so the
        // adapter must create this holder only for cardio entries.
        val cardioTypeData = typeData as ActivityHistoryItem.CardioTypeData
        itemView.findViewById<TextView>(R.id.duration).text = cardioTypeData.duration

        val formattedPrimaryAmount = cardioTypeData.distance.value.toFormattedString()
        val primaryUnit = itemView.resources.getString(cardioTypeData.distance.unit.nameResId)
        // Example: a distance value formatted as 5.2 and a unit whose string resolves to km gives
        // "5.2 km".
        itemView.findViewById<TextView>(R.id.distance_value).text = "$formattedPrimaryAmount $primaryUnit"
        itemView.findViewById<TextView>(R.id.distance_value).visibility = if (cardioTypeData.hasDistance) View.VISIBLE else View.INVISIBLE

        val formattedSecondaryAmount = cardioTypeData.speed.value.toFormattedString()
        val secondaryUnit = itemView.resources.getString(cardioTypeData.speed.unit.nameResId)
        itemView.findViewById<TextView>(R.id.speed).text = "$formattedSecondaryAmount $secondaryUnit"
        itemView.findViewById<TextView>(R.id.speed).visibility = if (cardioTypeData.hasDistance) View.VISIBLE else View.INVISIBLE
    }
}
