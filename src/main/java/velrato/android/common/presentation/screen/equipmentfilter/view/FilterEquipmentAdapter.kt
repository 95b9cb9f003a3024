package velrato.android.common.presentation.screen.equipmentfilter.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.click.DispatchingClickListener
import velrato.android.common.domain.model.equipment.FilterEquipmentItem

/** The equipment filter's options (minimal: the row and its listener). */
class FilterEquipmentAdapter(val listener: Listener) {
    interface Listener {
        fun onItemClicked(item: FilterEquipmentItem)
    }

    /** One option; a tap reports its item. */
    class ViewHolder(view: View, val listener: Listener, val item: FilterEquipmentItem) : RecyclerView.ViewHolder(view) {
        init {
            view.setOnClickListener(DispatchingClickListener(this, 7))
        }
    }
}
