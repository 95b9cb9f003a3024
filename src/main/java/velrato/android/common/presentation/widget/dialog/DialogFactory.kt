/*
 * Builds dialogs from the injected Context: plain AlertDialogs for messages, lists and errors,
 * OkCancelDialog for prompts, plus the date picker and loading dialogs. Every method returns the
 * dialog unshown, and the caller shows it. OK buttons built here get no listener, so a tap only
 * closes the dialog.
 */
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

    /**
     * Labels come from the given resources; clicks are reported through the returned dialog's
     * listener.
     */
    fun createPromptDialog(titleResId: Int, messageResId: Int, okResId: Int, cancelResId: Int): OkCancelDialog =
        OkCancelDialog(context, titleResId, messageResId, okResId, cancelResId)

    /** A prompt without a title when [titleResId] is null. */
    fun createPromptDialog(titleResId: Int?, messageResId: Int, okResId: Int): OkCancelDialog =
        titleResId?.let { OkCancelDialog(context, it, messageResId, okResId, android.R.string.cancel) }
            ?: OkCancelDialog(context, context.getString(messageResId)).apply { positiveButtonLabel = context.getString(okResId) }

    fun createMessageDialog(messageResId: Int): Dialog =
        AlertDialog.Builder(context).setMessage(messageResId).setPositiveButton(android.R.string.ok, null).create()

    /** Asks to confirm [message]; the button labels can be set before it is shown. */
    fun createConfirmationDialog(message: String): OkCancelDialog = OkCancelDialog(context, message)

    /** A list of [labels] under [title]; a tap gives the label's index. */
    fun createListDialog(labels: List<String>, onSelected: (Int) -> Unit, title: String): Dialog =
        AlertDialog.Builder(context).setTitle(title).setItems(labels.toTypedArray()) { _, index -> onSelected(index) }.create()

    /**
     * Uses the system OK and Cancel labels.
     */
    fun createPromptDialog(titleResId: Int, messageResId: Int): OkCancelDialog =
        createPromptDialog(titleResId, messageResId, android.R.string.ok, android.R.string.cancel)

    /**
     * The theme wrapper styles the date picker with AppTheme, whatever theme the factory's context
     * has.
     */
    fun createDatePickerDialog(): DatePickerDialog = DatePickerDialog(ContextThemeWrapper(context, R.style.AppTheme))

    /**
     * The OK label here is the app's dialog_button_ok string, not the system one.
     */
    fun createErrorDialog(message: String): AlertDialog =
        AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.dialog_button_ok, null).create()

    /**
     * Not cancelable: back presses and outside taps leave it open, so the caller must dismiss it
     * when the work ends.
     */
    fun createLoadingDialog(message: String) = LoadingDialog(context, message).apply { setCancelable(false) }
}
