/*
 * Shows a list of activity history entries, each inflated from one shared row layout and turned
 * into a type-specific holder by the subclass's createItemViewHolder. onBindViewHolder fills the
 * common parts of the row: selection coloring of the date, the period divider with its label, the
 * day and month text and the optional note card. It then hands the entry's type data to the
 * holder's bindTypeData. The divider decision is computed on the first bind and stored in the
 * item's showDivider, and later binds reuse it. Row clicks are posted on the holder's bus as
 * ListItemClicked events.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view.list

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import velrato.android.activity_core.domain.db.activity.ActivityFunctions
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.inflate
import velrato.android.common.extensions.show
import velrato.android.virtuagym.pro.wenterprisessl.R

import helpers.ViewVisibilityHelper

abstract class ActivityHistoryListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replacing this list does not notify RecyclerView by itself, and row ids come from each
     * historyItem.id through getItemId.
     */
    var items: List<ActivityHistoryListItem> = emptyList()
    /**
     * Row whose day and month text is drawn in the primary color; the default -1 is not a valid
     * list index.
     */
    var selectedPosition: Int = -1

    init {
        // Stable ids let RecyclerView match rows across updates by historyItem.id, so ids should
        // be unique within items.
        setHasStableIds(true)
    }

    override fun getItemCount() = items.size
    override fun getItemId(position: Int) = items[position].historyItem.id

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(
            parent.inflate(
                R.layout.view_holder_activity_history_list_item
            )
        )
    }

    abstract fun createItemViewHolder(view: View): ActivityHistoryListItemViewHolder

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as ActivityHistoryListItemViewHolder
        val item = items[position]

        // Example with three items: positions 0 and 1 compare against their next item, while
        // position 2, the last, falls to the else branch and gets false. A value already set is
        // never recomputed.
        if (item.showDivider == null && position < itemCount - 1) {
            val nextItem = items[position + 1]
            // Show a divider when the next item does not fall in the same period.
            item.showDivider = !item.historyItem.timestamp.isSamePeriod(nextItem.historyItem.timestamp)
        } else if (item.showDivider == null) {
            item.showDivider = false
        }

        val currentSelectedPosition = selectedPosition
        // adapterPosition is read when the click happens, not at bind time, so the event carries
        // the row's current position even after items move.
        itemHolder.itemView.setOnClickListener { itemHolder.activityHistoryBus.post(itemHolder.ListItemClicked(itemHolder.adapterPosition)) }

        if (currentSelectedPosition == itemHolder.adapterPosition) {
            val month = itemHolder.itemView.findViewById(R.id.date_month) as TextView
            month.setTextColor(itemHolder.primaryColor.getColor())
            val day = itemHolder.itemView.findViewById(R.id.date_day) as TextView
            day.setTextColor(itemHolder.primaryColor.getColor())
        } else {
            val month = itemHolder.itemView.findViewById(R.id.date_month) as TextView
            ActivityFunctions.setTextColorFromResource(itemHolder.itemView, R.color.fg_text_tertiary, month)

            val day = itemHolder.itemView.findViewById(R.id.date_day) as TextView
            ActivityFunctions.setTextColorFromResource(itemHolder.itemView, R.color.fg_text_primary, day)
        }

        if (item.showDivider == true) {
            // The label is written only when the divider is shown, since a hidden divider never
            // displays it.
            itemHolder.itemView.findViewById<TextView>(R.id.label).text = item.label.value
            ViewVisibilityHelper.findAndShowView(itemHolder.itemView, R.id.divider, "itemView.divider")
        } else {
            ViewVisibilityHelper.findAndHideView(itemHolder.itemView, R.id.divider, "itemView.divider")
        }

        itemHolder.itemView.findViewById<TextView>(R.id.date_day).text = item.historyItem.dayText.value
        itemHolder.itemView.findViewById<TextView>(R.id.date_month).text = item.historyItem.monthText.value

        itemHolder.bindTypeData(item.historyItem.typeData)

        val note = item.historyItem.note
        // Both null and empty notes hide the card, so a holder recycled from a row with a note
        // does not show stale text.
        if (note.isNullOrEmpty()) {
            itemHolder.itemView.findViewById<CardView>(R.id.note_card).hide()
        } else {
            itemHolder.itemView.findViewById<CardView>(R.id.note_card).show()
            itemHolder.itemView.findViewById<TextView>(R.id.note_text).text = note
        }
    }

    companion object
}
