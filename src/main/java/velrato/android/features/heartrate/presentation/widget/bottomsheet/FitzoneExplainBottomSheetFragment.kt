/*
 * Shows a bottom sheet that previews heart-rate widgets without live data. Android calls
 * onCreateDialog, onCreateView and then onViewCreated, in that order. onViewCreated runs the
 * heart-rate fragment injection against this fragment, then wires the views. The single action
 * button only dismisses the sheet. A ClubSharingButton is forced into its CONNECTED state and a
 * HeartRateBoxView runs in test mode.
 */
package velrato.android.features.heartrate.presentation.widget.bottomsheet

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.common.extensions.setOnClick
import velrato.android.common.extensions.tintWithBrand
import velrato.android.common.injection.CommonInjector
import velrato.android.common.injection.build
import velrato.android.common.presentation.widget.bottomsheet.BottomSheetOnShowListener
import velrato.android.common.presentation.widget.bottomsheet.CustomBottomSheetDialog
import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton
import velrato.android.features.heartrate.injection.HeartRateFragmentComponent
import velrato.android.features.heartrate.presentation.widget.clubsharingbutton.ClubSharingButton
import velrato.android.features.heartrate.presentation.widget.heartratebox.HeartRateBoxView
import velrato.android.virtuagym.pro.wenterprisessl.R

class FitzoneExplainBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Bound in onViewCreated. Because it is lateinit, reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var actionButton: BrandAwareRaisedButton

    /**
     * Swaps the default dialog for CustomBottomSheetDialog and attaches the shared
     * BottomSheetOnShowListener, the same setup the other two sheets in this package use.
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
        actionButton.tintWithBrand()
        actionButton.setOnClick {
            dismiss()
        }

        // getView() now returns the layout inflated in onCreateView, so the !! assertion holds
        // here. The share button is fixed to CONNECTED rather than reflecting any real state.
        this.view!!.findViewById<ClubSharingButton>(R.id.club_share_button)
                .setButtonState(ClubSharingButton.ClubSharingButtonState.CONNECTED)
        // Clears the share button's listener, so this sheet attaches no handler of its own to it.
        this.view!!.findViewById<ClubSharingButton>(R.id.club_share_button).setListener(null)

        // Test mode is tied to the fragment's lifecycleScope, so coroutines it launches there are
        // cancelled when the fragment is destroyed.
        this.view!!.findViewById<HeartRateBoxView>(R.id.heart_rate_box).startTestMode(lifecycleScope)
    }

    /**
     * attachToRoot is false because the dialog fragment places the returned view inside its dialog
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_fitzone_explain, container, false)
    }
}
