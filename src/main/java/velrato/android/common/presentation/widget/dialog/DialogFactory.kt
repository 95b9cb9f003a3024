package velrato.android.common.presentation.widget.dialog

import android.content.Context
import android.view.ContextThemeWrapper
import velrato.android.common.presentation.widget.dialog.date.DatePickerDialog
import velrato.android.virtuagym.pro.wenterprisessl.R
import javax.inject.Inject

class DialogFactory @Inject constructor(private val context: Context) {
    fun createDatePickerDialog(): DatePickerDialog = DatePickerDialog(ContextThemeWrapper(context, R.style.AppTheme))
}
