/*
 * Shows the introduction message with one OK button. onStart replaces the button's click handling
 * with a DispatchingClickListener, so a tap does not dismiss the dialog by itself.
 */
package velrato.android.features.habits.presentation.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.ui.click.DispatchingClickListener
import velrato.android.virtuagym.pro.wenterprisessl.R

/** Introduces habits; OK is handed to the listener, which closes it. */
class HabitIntroductionDialog : DialogFragment() {
    lateinit var listener: Listener

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext()).setMessage(R.string.habit_introduction_message).setPositiveButton(R.string.dialog_button_ok, null).create()

    /**
     * The button exists only after the dialog is shown, so it can be fetched here but not in
     * onCreateDialog.
     */
    override fun onStart() {
        super.onStart()
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(DispatchingClickListener(this, 21))
    }

    interface Listener {
        fun onOkClicked(dialog: Dialog?)
    }
}
