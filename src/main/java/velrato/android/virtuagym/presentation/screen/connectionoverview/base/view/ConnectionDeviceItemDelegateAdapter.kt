/*
 * Creates and binds the device rows. Click listeners are attached once per holder at creation and
 * are handed the holder itself, so a recycled holder keeps them. Binding only fills the row and
 * resets its switch. The connect, disconnect and tip views of the shared layout are hidden,
 * because this row type does not use them.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.base.view

import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.inflate
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListItem
import velrato.android.virtuagym.pro.wenterprisessl.R

/** A monitor's row: tapping selects it, its details button opens it, its switch connects or disconnects it. */
class ConnectionDeviceItemDelegateAdapter : ViewTypeDelegateAdapter {
    /**
     * Read when the switch is toggled, so it must be set before any bound switch can change.
     */
    lateinit var listener: Listener

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        ViewHolder(parent.inflate(R.layout.view_holder_connection_item)).also { holder ->
            holder.itemView.setOnClickListener(DeviceItemClickListener(this, holder, 2))
            holder.itemView.findViewById<View>(R.id.connection_image).setOnClickListener(DeviceItemClickListener(this, holder, 1))
            holder.itemView.findViewById<View>(R.id.connection_details).setOnClickListener(DeviceItemClickListener(this, holder, 0))
            // These views stay hidden for the holder's whole life, since binding never shows them
            // again.
            listOf(R.id.connection_connect, R.id.connection_disconnect, R.id.connection_tip, R.id.connection_tip_dismiss)
                .forEach { holder.itemView.findViewById<View>(it).gone() }
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        (holder as ViewHolder).bind(item as ConnectionListItem)
        holder.itemView.findViewById<CompoundButton>(R.id.connection_switch).apply {
            // The old listener is removed before isChecked is set, so applying the bound state to
            // a recycled row does not fire onConnectToggled. The new listener is attached only
            // afterwards.
            setOnCheckedChangeListener(null)
            isChecked = item.isEnabled
            // Reads holder.item when toggled, so the item passed is the one most recently bound to
            // this holder.
            setOnCheckedChangeListener { _, checked -> listener.onConnectToggled(holder.item, checked) }
        }
    }

    class ViewHolder(view: View) : ConnectionListItemViewHolder(view)

    interface Listener {
        fun onDeviceSelected(item: ConnectionListItem)
        fun onDeviceClicked(item: ConnectionListItem)
        fun onDeviceDetails(item: ConnectionListItem)
        fun onConnectToggled(item: ConnectionListItem, connect: Boolean)
    }
}
