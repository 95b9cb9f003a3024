package velrato.android.features.heartrate.presentation.widget.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.virtuagym.pro.wenterprisessl.R

/**
 * Minimal form (issue 15, for the training details screen) until issue 11 brings in the full sheet:
 * asks to share the heart rate with the club's Fitzone, allow or deny.
 */
class FitzonePermissionBottomSheetFragment : BottomSheetDialogFragment() {
    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            addView(Button(context).apply { setText(R.string.yes); setOnClickListener { listener?.onPositiveClick() } })
            addView(Button(context).apply { setText(R.string.no); setOnClickListener { listener?.onNegativeClick() } })
        }

    interface Listener {
        fun onPositiveClick()
        fun onNegativeClick()
    }
}
