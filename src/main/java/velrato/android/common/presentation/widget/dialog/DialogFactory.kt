package velrato.android.common.presentation.widget.dialog

import android.app.Activity
import android.app.AlertDialog
import androidx.annotation.StringRes
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.virtuagym.pro.wenterprisessl.R
import javax.inject.Inject

/** Builds the app's common dialogs on the screen's activity. */
class DialogFactory @Inject constructor(private val activity: Activity) {

    fun createErrorDialog(message: String): AlertDialog =
        AlertDialog.Builder(activity).setMessage(message).setPositiveButton(R.string.dialog_button_ok, null).create()

    fun createPromptDialog(@StringRes title: Int, @StringRes message: Int) = OkCancelDialog(activity, title, message)

    fun createLoadingDialog(message: String) = LoadingDialog(activity, message).apply { setCancelable(false) }
}
