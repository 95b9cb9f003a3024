package velrato.android.virtuagym.presentation.screen.heartrate.measurement.presenter

import android.app.Dialog
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog

/** Answers the warning about leaving an unsaved measurement: OK drops it and leaves, cancel stays. */
class LeavingWarningListener(private val presenter: HeartRateMeasurementPresenter) : OkCancelDialog.Listener {
    override fun onOkClicked(dialog: Dialog?) {
        dialog?.dismiss()
        // The dialog is dismissed before the draft is dropped and the screen closes.
        presenter.discardDraft()
    }

    override fun onCancelClicked(dialog: Dialog?) {
        // Cancel keeps both the draft and the screen.
        dialog?.dismiss()
    }
}
