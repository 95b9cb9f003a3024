package velrato.android.common.presentation.widget.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.view.ContextThemeWrapper
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.date.DatePickerDialog
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.virtuagym.pro.wenterprisessl.R
import javax.inject.Inject

/** Builds the app's standard dialogs. */
class DialogFactory @Inject constructor(val context: Context) {

    fun createDialog(titleResId: Int, messageResId: Int): Dialog = AlertDialog.Builder(context)
        .setTitle(titleResId).setMessage(messageResId).setPositiveButton(android.R.string.ok, null).create()

    fun createMessageDialog(titleResId: Int, messageResId: Int): Dialog = createDialog(titleResId, messageResId)

    fun createPromptDialog(titleResId: Int, messageResId: Int, okResId: Int, cancelResId: Int): OkCancelDialog =
        OkCancelDialog(context, titleResId, messageResId, okResId, cancelResId)

    fun createPromptDialog(titleResId: Int, messageResId: Int): OkCancelDialog =
        createPromptDialog(titleResId, messageResId, android.R.string.ok, android.R.string.cancel)

    fun createDatePickerDialog(): DatePickerDialog = DatePickerDialog(ContextThemeWrapper(context, R.style.AppTheme))

    fun createErrorDialog(message: String): AlertDialog =
        AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.dialog_button_ok, null).create()

    fun createLoadingDialog(message: String) = LoadingDialog(context, message).apply { setCancelable(false) }
}
