package velrato.android.virtuagym.presentation.screen.connectionoverview.base.view

import android.view.View

/**
 * Forwards a click on a device item to the listener of [adapter]; [kind] selects which callback is called.
 */
class DeviceItemClickListener(

    val adapter: ConnectionDeviceItemDelegateAdapter,
    val holder: ConnectionDeviceItemDelegateAdapter.ViewHolder,
    val kind: Int

) : View.OnClickListener {

    /**
     * Kind 0 opens details, 1 selects the device and any other value counts as a plain click.
     */
    override fun onClick(v: View) {
        when (kind) {
            // The holder's item is read when clicked, not when the listener is made, so a recycled
            // holder reports its current item.
            0 -> adapter.listener.onDeviceDetails(holder.item)
            1 -> adapter.listener.onDeviceSelected(holder.item)
            else -> adapter.listener.onDeviceClicked(holder.item)
        }
    }
}
