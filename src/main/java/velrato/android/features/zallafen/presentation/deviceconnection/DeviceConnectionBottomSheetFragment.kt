package velrato.android.features.zallafen.presentation.deviceconnection

import android.app.Dialog
import android.bluetooth.BluetoothDevice
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.common.extensions.setOnClick
import velrato.android.common.presentation.widget.bottomsheet.BottomSheetOnShowListener
import velrato.android.common.presentation.widget.bottomsheet.CustomBottomSheetDialog
import velrato.android.features.zallafen.domain.bond.ZallaFenBondInteractor
import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.features.zallafen.injection.component.DaggerZallaFenFragmentComponent
import velrato.android.stubs.device.HeartRateMonitorStandIn
import velrato.android.virtuagym.pro.wenterprisessl.R

/**
 * Lists the heart-rate monitors in range. Picking one bonds it and tells the listener to connect, then
 * the sheet closes; the buy button tells the listener to open the shop.
 */
class DeviceConnectionBottomSheetFragment : BottomSheetDialogFragment(), DeviceConnectionListAdapter.ViewHolder.Listener {

    /**
     * Pairs a monitor model with the Bluetooth device whose name and address a pick stores.
     */
    data class DeviceListItem(val device: ZallaFenDevice, val bluetoothDevice: BluetoothDevice)

    interface Listener {
        fun onConnectClicked()
        fun onBuyDeviceClicked()
    }

    /**
     * Optional; until it is set, connect and buy taps are dropped. It is not restored on
     * recreation, so the host must set it again.
     */
    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * The show listener is attached here, before the dialog is shown, so it runs when the sheet
     * appears.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        CustomBottomSheetDialog(requireContext()).apply { setOnShowListener(BottomSheetOnShowListener) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_device_connection, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        DaggerZallaFenFragmentComponent.create().inject(this)
        val adapter = DeviceConnectionListAdapter(this)
        view.findViewById<RecyclerView>(R.id.device_list).also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
        // Built once when the view is created and not updated while the sheet is open.
        // Model.valueOf throws if HeartRateMonitorStandIn.model names no Model constant.
        adapter.submitList(foundDevices())
        view.findViewById<View>(R.id.buy_device_button).setOnClick { listener?.onBuyDeviceClicked() }
    }

    /** The monitors in range: the one the heart-rate monitor answers for. */
    private fun foundDevices() = listOf(
        DeviceListItem(ZallaFenDevice(ZallaFenDevice.Model.valueOf(HeartRateMonitorStandIn.model)), HeartRateMonitorStandIn.bluetoothDevice())
    )

    /**
     * The bond is stored before the listener is told, so a connect it starts finds the bond in
     * place. A device with no name is stored under an empty name. The sheet closes after every
     * pick.
     */
    override fun onDeviceItemClick(item: DeviceListItem) {
        ZallaFenBondInteractor(requireContext()).bond(item.device.model, item.bluetoothDevice.name.orEmpty(), item.bluetoothDevice.address)
        listener?.onConnectClicked()
        dismiss()
    }
}
