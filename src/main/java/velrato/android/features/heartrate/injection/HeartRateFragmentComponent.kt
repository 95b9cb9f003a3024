/*
 * Dagger subcomponent with one inject overload per fit zone bottom sheet, each filling that
 * fragment's injected members. Any new sheet needs its own overload here.
 */
package velrato.android.features.heartrate.injection

import dagger.Subcomponent
import velrato.android.features.heartrate.presentation.widget.bottomsheet.FitzoneExplainBottomSheetFragment
import velrato.android.features.heartrate.presentation.widget.bottomsheet.FitzonePermissionBottomSheetFragment
import velrato.android.features.heartrate.presentation.widget.bottomsheet.FitzonePromotionBottomSheetFragment

/** Injects the fit zone bottom sheets. */
@Subcomponent
interface HeartRateFragmentComponent {
    fun inject(fragment: FitzoneExplainBottomSheetFragment)
    fun inject(fragment: FitzonePermissionBottomSheetFragment)
    fun inject(fragment: FitzonePromotionBottomSheetFragment)
}
