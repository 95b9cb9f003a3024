/*
 * Shows a bottom sheet with a positive and a negative button and forwards each tap to a
 * caller-supplied Listener. The caller must pass that Listener through setListener. The sheet
 * itself decides nothing about the outcome and does not dismiss itself on either tap. As with the
 * other sheets here, onCreateDialog supplies the custom dialog. onCreateView inflates the layout.
 * onViewCreated injects the fragment component and then binds both buttons.
 */
package velrato.android.features.heartrate.presentation.widget.bottomsheet

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.common.extensions.setOnClick
import velrato.android.common.injection.CommonInjector
import velrato.android.common.injection.build
import velrato.android.common.presentation.widget.bottomsheet.BottomSheetOnShowListener
import velrato.android.common.presentation.widget.bottomsheet.CustomBottomSheetDialog
import velrato.android.common.presentation.widget.button.BrandAwareFlatButton
import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton
import velrato.android.features.heartrate.injection.HeartRateFragmentComponent
import velrato.android.virtuagym.pro.wenterprisessl.R

class FitzonePermissionBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Both buttons are bound in onViewCreated, so they are usable only after the view exists.
     */
    lateinit var positiveButton: BrandAwareRaisedButton
    lateinit var negativeButton: BrandAwareFlatButton

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return CustomBottomSheetDialog(requireContext()).apply {
            setOnShowListener(BottomSheetOnShowListener)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (CommonInjector.get().build(HeartRateFragmentComponent::class, this) as HeartRateFragmentComponent).inject(this)

        positiveButton = view.findViewById(R.id.positive_button)
        negativeButton = view.findViewById(R.id.negative_button)
        // Taps go straight to the listener without closing the sheet, so the listener's owner must
        // dismiss it if needed.
        positiveButton.setOnClick {
            listener.onPositiveClick()
        }
        negativeButton.setOnClick {
            listener.onNegativeClick()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_fitzone_permission, container, false)
    }

    /**
     * lateinit with no default: setListener must run before either button is tapped, or the read
     * in the click handlers throws UninitializedPropertyAccessException. The value lives only in
     * this instance, so a recreated fragment needs it set again.
     */
    private lateinit var listener: Listener

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * Callbacks for the two buttons. Each maps one-to-one to a button click.
     */
    interface Listener {
        fun onPositiveClick()
        fun onNegativeClick()
    }
}
