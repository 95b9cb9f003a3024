/*
 * Shows the option string as a single TextView inside a bottom sheet, and hands the text's tap to
 * a DispatchingClickListener built from this fragment.
 */
package velrato.android.common.presentation.widget.filterbottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.click.DispatchingClickListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** A bottom sheet showing one filter option; tapping it closes the sheet. */
class BottomSheetFilterOptionFragment : BottomSheetDialogFragment() {
    /**
     * Read only once, when onCreateView builds the text, so it must be set before the sheet is
     * shown; a later change is not displayed.
     */
    var option: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            text = option
            setOnClickListener(DispatchingClickListener(this@BottomSheetFilterOptionFragment, 12))
        }
}
