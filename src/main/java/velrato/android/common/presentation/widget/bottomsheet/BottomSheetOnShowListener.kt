/*
 * A single shared, stateless show listener that opens a bottom sheet dialog fully expanded rather
 * than at its peek height.
 */
package velrato.android.common.presentation.widget.bottomsheet

import android.content.DialogInterface
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/** Opens a shown bottom sheet fully expanded. */
object BottomSheetOnShowListener : DialogInterface.OnShowListener {
    /**
     * Works only for BottomSheetDialog; any other dialog fails the cast.
     */
    override fun onShow(dialog: DialogInterface) {
        (dialog as BottomSheetDialog).behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
