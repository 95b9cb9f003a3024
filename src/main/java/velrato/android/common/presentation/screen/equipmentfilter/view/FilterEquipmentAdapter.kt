/*
 * Shows each equipment option as a checked text cell whose check mirrors the item's isSelected.
 * The holder keeps the bound item so that a click can refer to it.
 */
package velrato.android.common.presentation.screen.equipmentfilter.view

import android.view.ViewGroup
import android.widget.CheckedTextView
import app.ui.click.DispatchingClickListener
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import velrato.android.common.extensions.inflate
import velrato.android.virtuagym.pro.wenterprisessl.R

/** The equipment options, each a checkable cell; a tap goes to [listener]. */
class FilterEquipmentAdapter(private val listener: Listener) : RecyclerView.Adapter<FilterEquipmentAdapter.ViewHolder>() {

    /**
     * Replacing or changing this list does not refresh the rows, so the owner must notify the
     * adapter.
     */
    var items: MutableList<FilterEquipmentItem> = mutableListOf()

    interface Listener {
        fun onItemClicked(item: FilterEquipmentItem)
    }

    class ViewHolder(val view: CheckedTextView, val listener: Listener) : RecyclerView.ViewHolder(view) {
        /**
         * Set in onBindViewHolder and reassigned whenever a recycled holder is bound again.
         * Reading it before the first bind throws.
         */
        lateinit var item: FilterEquipmentItem

        init {
            view.setOnClickListener(DispatchingClickListener(this, 7))
        }
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(parent.inflate(R.layout.item_filter_equipment) as CheckedTextView, listener)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.item = items[position]
        holder.view.text = holder.item.name
        // A change to isSelected shows only after the row is bound again.
        holder.view.isChecked = holder.item.isSelected
    }
}
