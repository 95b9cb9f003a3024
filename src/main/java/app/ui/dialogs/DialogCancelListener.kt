/*
 * Handles a dialog cancel for one of several owners, where case tells which concrete type owner is
 * cast to and what then runs.
 */
package app.ui.dialogs

import android.content.DialogInterface

import velrato.android.common.presentation.screen.grantaccess.view.GrantAccessSettingsActivity
import velrato.android.common.presentation.widget.dialog.height.UserHeightDialog
import velrato.android.virtuagym.domain.googlefit.GoogleFitInteractor
import velrato.android.virtuagym.presentation.screen.zallafen.go.setting.presenter.ZallaFenGoSettingsPresenter

/**
 * Dialog cancel listener
 */
class DialogCancelListener(@JvmField val owner: Any, @JvmField val case: Int) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        // A case that does not match owner's real type makes the cast throw ClassCastException,
        // and any value above 2 takes the ZallaFenGoSettingsPresenter branch.
        when (case) {
            0 -> (owner as GrantAccessSettingsActivity).presenter.view.showAccessRevoked()
            1 -> (owner as UserHeightDialog).dismissDialog()
            // Nothing happens when listener is null.
            2 -> (owner as GoogleFitInteractor).listener?.onCancelled()
            else -> {
                (owner as ZallaFenGoSettingsPresenter).stopScanning()
                // The cast on the previous line smart-casts owner, so it is used as
                // ZallaFenGoSettingsPresenter here without a second cast.
                val model = owner.model
                model.bluetoothEnabler.disableBluetooth()
                val controller = model.controller
                // The service intent is built and started only after scanning stops and Bluetooth
                // is disabled.
                val intent = controller.createServiceIntent()
                controller.context.startService(intent)
            }
        }
    }
}
