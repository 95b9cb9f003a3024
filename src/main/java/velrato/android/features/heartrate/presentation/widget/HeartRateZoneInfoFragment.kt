package velrato.android.features.heartrate.presentation.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.features.heartrate.domain.model.HeartRateZone

/** A bottom sheet naming the heart-rate zone (1-based, as the heart-rate box counts them) the user is in. */
class HeartRateZoneInfoFragment : BottomSheetDialogFragment() {
    /**
     * 1-based, and not restored when the fragment is recreated.
     */
    private var zone = 0

    fun setZone(zone: Int) {
        this.zone = zone
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            // getOrNull turns the 1-based number into an index without throwing. For example, 1
            // gives the first zone, while 0 or a number past the last gives an empty text.
            val heartRateZone = HeartRateZone.values().getOrNull(zone - 1)
            text = heartRateZone?.let { getString(it.nameResId) } ?: ""
            // Raw pixels, not dp.
            setPadding(48, 48, 48, 48)
        }
}
