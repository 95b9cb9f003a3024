/*
 * Builds on OkCancelDialog with its own layout and its own OK, cancel and clear buttons. The
 * chosen date lives in an internal Calendar that starts at now, can be seeded with setCalendar and
 * is updated on every picker change. The options are read only in onCreate, so they must be set
 * before the dialog is first shown.
 */
package velrato.android.common.presentation.widget.dialog.date

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import app.dialog.DatePickerDialogClickListener
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.virtuagym.pro.wenterprisessl.R
import java.util.Calendar

/** Lets the user pick a date; past [timestamp] only when [allowFutureDates]. */
class DatePickerDialog(context: Context) : OkCancelDialog(context) {

    private val calendar: Calendar = Calendar.getInstance()
    var timestamp: Timestamp = Timestamp.now()
    var allowFutureDates: Boolean = false
    /**
     * 0 keeps the button's colour from the layout.
     */
    var positiveButtonColor: Int = 0
    /** Shows a Clear button, which reports OK with no [date]. */
    var showClearButton = false
    private var cleared = false

    /** The picked date, null after Clear. */
    val date: Calendar? get() = calendar.takeUnless { cleared }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_date_picker)
        val picker = findViewById<DatePicker>(R.id.date_picker)
        if (!allowFutureDates) picker.maxDate = timestamp.millis
        // Months are zero-based in both the picker and Calendar, so 3 March arrives as month 2.
        // The time of day already in calendar is kept.
        picker.init(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]) { _, year, month, day ->
            calendar.set(year, month, day)
        }
        findViewById<Button>(R.id.ok_button).apply {
            setOnClickListener(DatePickerDialogClickListener(this@DatePickerDialog, 0))
            if (positiveButtonColor != 0) setTextColor(positiveButtonColor)
        }
        findViewById<Button>(R.id.cancel_button).setOnClickListener(DatePickerDialogClickListener(this, 1))
        findViewById<Button>(R.id.clear_button).apply {
            visibility = if (showClearButton) View.VISIBLE else View.GONE
            setOnClickListener {
                cleared = true
                listener?.onOkClicked(this@DatePickerDialog)
            }
        }
    }

    fun setCalendar(calendar: Calendar) {
        // Copies only the time value, so later picks never change the caller's Calendar.
        this.calendar.timeInMillis = calendar.timeInMillis
    }

    fun getCalendar(): Calendar = calendar
}
