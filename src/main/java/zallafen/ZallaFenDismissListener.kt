package zallafen

import android.content.DialogInterface
import velrato.android.virtuagym.presentation.screen.connectionoverview.zallafen.presenter.ZallaFenConnectionOverviewPresenter

/**
 * Both branches clear the view's dialog state and then dismiss, so kind does not change behavior
 * here.
 */
class ZallaFenDismissListener(internal val presenter: ZallaFenConnectionOverviewPresenter, private val kind: Int) : DialogInterface.OnDismissListener{
    override fun onDismiss(di: DialogInterface) {
        if (kind == 0) {
            presenter.view.onDialogDismissed()
            di.dismiss()
        } else {
            presenter.view.onDialogDismissed()
            di.dismiss()
        }
    }
}
