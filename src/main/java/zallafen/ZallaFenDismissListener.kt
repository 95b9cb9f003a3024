/*
 * Dismiss listener that runs the same two steps for every kind. It tells the presenter's view that
 * the dialog was dismissed, then calls dismiss on the dialog.
 */
package zallafen

import android.content.DialogInterface
import velrato.android.virtuagym.presentation.screen.connectionoverview.zallafen.presenter.ZallaFenConnectionOverviewPresenter

class ZallaFenDismissListener(internal val presenter: ZallaFenConnectionOverviewPresenter, private val kind: Int) : DialogInterface.OnDismissListener{
    override fun onDismiss(dialog: DialogInterface) {
        if (kind == 0) {
            presenter.view.onDialogDismissed()
            dialog.dismiss()
        } else {
            presenter.view.onDialogDismissed()
            dialog.dismiss()
        }
    }
}
