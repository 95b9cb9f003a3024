package app.dialog

import android.view.View
import velrato.android.common.presentation.widget.dialog.date.DatePickerDialog

/**
 * Click listener for the [DatePickerDialog] buttons. [action] 0 handles the ok button,
 * any other value the cancel button.
 */
class DatePickerDialogClickListener(
	val dialog: DatePickerDialog,
	val action: Int
) : View.OnClickListener {
	override fun onClick(v: View) {
		// A missing listener means neither button does anything, since both calls are null safe.
		if (action == 0) {
			dialog.listener?.onOkClicked(dialog)
		} else {
			dialog.listener?.onCancelClicked(dialog)
		}
	}
}
