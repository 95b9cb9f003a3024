package velrato.android.common.presentation.widget.dialog.date

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import app.dialog.DatePickerDialogClickListener
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.pro.wenterprisessl.R
import java.util.Calendar

/** Picks a date up to [timestamp]; OK and Cancel tell the listener, Clear gives no date. */
class DatePickerDialog(context: Context) : Dialog(context) {
    var listener: Listener? = null
    var timestamp: Timestamp = Timestamp.now()
    var highlightColor: Int = 0
    var showClearButton = false

    /** The picked date, null after Clear. */
    var date: Calendar? = Calendar.getInstance()
        private set

    fun setDate(calendar: Calendar) {
        date = calendar.clone() as Calendar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_date_picker)
        val picker = findViewById<DatePicker>(R.id.date_picker)
        picker.maxDate = timestamp.millis
        date?.let { picker.updateDate(it.get(Calendar.YEAR), it.get(Calendar.MONTH), it.get(Calendar.DAY_OF_MONTH)) }
        picker.setOnDateChangedListener { _, year, month, day -> date = Calendar.getInstance().apply { set(year, month, day) } }
        findViewById<Button>(R.id.ok_button).apply {
            if (highlightColor != 0) setTextColor(highlightColor)
            setOnClickListener(DatePickerDialogClickListener(this@DatePickerDialog, 0))
        }
        findViewById<Button>(R.id.cancel_button).setOnClickListener(DatePickerDialogClickListener(this, 1))
        findViewById<Button>(R.id.clear_button).apply {
            visibility = if (showClearButton) View.VISIBLE else View.GONE
            setOnClickListener {
                date = null
                listener?.onOkClicked(this@DatePickerDialog)
            }
        }
    }

    interface Listener {
        fun onOkClicked(dialog: DatePickerDialog)
        fun onCancelClicked(dialog: DatePickerDialog)
    }
}
