/*
 * Shows scanned Bluetooth devices as RecyclerView rows, each with an icon from the item's device
 * and the Bluetooth device's name. ListAdapter diffs the submitted lists by item equality.
 * onCreateViewHolder inflates the row layout and onBindViewHolder fills it. Row clicks go to the
 * Listener passed to the constructor, and each ViewHolder also receives that Listener.
 */
package velrato.android.features.zallafen.presentation.deviceconnection

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.createItemCallback
import velrato.android.common.extensions.inflate
import velrato.android.common.extensions.setOnClick
import velrato.android.features.zallafen.databinding.ViewHolderConnectionScanningItemBinding
import velrato.android.virtuagym.pro.wenterprisessl.R

class DeviceConnectionListAdapter(private val listener: ViewHolder.Listener) :
    ListAdapter<DeviceConnectionBottomSheetFragment.DeviceListItem, DeviceConnectionListAdapter.ViewHolder>(
        createItemCallback(
            { oldItem: DeviceConnectionBottomSheetFragment.DeviceListItem,
                newItem: DeviceConnectionBottomSheetFragment.DeviceListItem ->
                oldItem == newItem
            },
        ),
    ) {
    class ViewHolder(view: View, private val listener: Listener) : RecyclerView.ViewHolder(view) {
        val binding = ViewHolderConnectionScanningItemBinding.bind(view)
        /**
         * Assigned on every bind. Reading it before the first onBindViewHolder throws
         * UninitializedPropertyAccessException.
         */
        lateinit var item: DeviceConnectionBottomSheetFragment.DeviceListItem

        interface Listener {
            fun onDeviceItemClick(item: DeviceConnectionBottomSheetFragment.DeviceListItem)
        }
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
    ) {
        holder.item = getItem(position)

        holder.binding.image.setImageResource(
            holder.item.device
                .iconResId(),
        )
        holder.binding.name.text = holder.item.bluetoothDevice.name

        holder.binding.root.setOnClick {
            // Reads holder.item at click time, so a recycled holder reports the item it was most
            // recently bound to.
            listener.onDeviceItemClick(holder.item)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ViewHolder {
        val view = parent.inflate(R.layout.view_holder_connection_scanning_item)
        return ViewHolder(view, listener)
    }
}
