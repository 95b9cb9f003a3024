/*
 * Fragment-scoped Dagger component with one member-injection method, for
 * DeviceConnectionBottomSheetFragment. It declares no modules.
 */
package velrato.android.features.zallafen.injection.component

import dagger.Component
import velrato.android.common.injection.scope.FragmentScope
import velrato.android.features.zallafen.presentation.deviceconnection.DeviceConnectionBottomSheetFragment

@FragmentScope
@Component
interface ZallaFenFragmentComponent {
    fun inject(fragment: DeviceConnectionBottomSheetFragment)
}
