/*
 * Shows a fixed informational bottom sheet whose only interaction is a brand-tinted button that
 * dismisses it. Android creates the custom dialog first, then inflates the layout. Last,
 * onViewCreated injects the heart-rate fragment component and wires the button. No data is passed
 * in or returned to a caller.
 */
package velrato.android.features.heartrate.presentation.widget.bottomsheet

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.common.extensions.setOnClick
import velrato.android.common.extensions.tintWithBrand
import velrato.android.common.injection.CommonInjector
import velrato.android.common.injection.build
import velrato.android.common.presentation.widget.bottomsheet.BottomSheetOnShowListener
import velrato.android.common.presentation.widget.bottomsheet.CustomBottomSheetDialog
import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton
import velrato.android.features.heartrate.injection.HeartRateFragmentComponent
import velrato.android.virtuagym.pro.wenterprisessl.R

class FitzonePromotionBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Assigned in onViewCreated. Reading it earlier throws because it is lateinit.
     */
    lateinit var actionButton: BrandAwareRaisedButton

    /**
     * Uses CustomBottomSheetDialog with the shared BottomSheetOnShowListener instead of the
     * default bottom sheet dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return CustomBottomSheetDialog(requireContext()).apply {
            setOnShowListener(BottomSheetOnShowListener)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (CommonInjector.get().build(HeartRateFragmentComponent::class, this) as HeartRateFragmentComponent).inject(this)

        actionButton = view.findViewById(R.id.action_button)
        // Tinting happens after lookup and before the click handler is set, and each showing of
        // the sheet repeats it.
        actionButton.tintWithBrand()
        // Dismissing is the button's only effect. Nothing is reported back to whoever showed the
        // sheet.
        actionButton.setOnClick {
            dismiss()
        }
    }

    /**
     * attachToRoot is false, since the dialog fragment adds the returned view to its dialog.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_fitzone_promotion, container, false)
    }
}
