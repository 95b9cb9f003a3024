package velrato.android.features.zallafen.presentation.deviceconnection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.virtuagym.pro.wenterprisessl.R

/** A bottom sheet offering to connect a heart-rate monitor or to buy one. */
class DeviceConnectionBottomSheetFragment : BottomSheetDialogFragment() {

    interface Listener {
        fun onConnectClicked()
        fun onBuyDeviceClicked()
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            addView(Button(context).apply { setText(R.string.heart_rate_connect_device); setOnClickListener { dismiss(); listener?.onConnectClicked() } })
            addView(Button(context).apply { setText(R.string.heart_rate_buy_device); setOnClickListener { dismiss(); listener?.onBuyDeviceClicked() } })
        }
}
