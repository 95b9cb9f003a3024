package permissions

import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.virtuagym.presentation.screen.connectionoverview.zallafen.presenter.ZallaFenConnectionOverviewPresenter

/** The answer to a permission request; case 10: the Bluetooth permissions to connect [target], a monitor. */
class PermissionCallback(val target: Any, val presenter: Any, val case: Int) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        when (case) {
            10 -> (presenter as ZallaFenConnectionOverviewPresenter).apply {
                // On a grant the device is connected, and on a denial the presenter is told
                // instead. Other cases ignore the answer.
                if (granted) connect(target as ZallaFenDevice) else onPermissionDenied()
            }
        }
    }
}
