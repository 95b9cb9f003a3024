package velrato.android.features.heartrate.presentation.widget.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.virtuagym.pro.wenterprisessl.R

/**
 * Minimal form (issue 15, for the training details screen) until issue 11 brings in the full sheet:
 * explains that heart rates are shared with the club's Fitzone while recording.
 */
class FitzoneExplainBottomSheetFragment : BottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply { setText(R.string.fitzone_explain); setPadding(48, 48, 48, 48) }
}
