/*
 * Builds two option buttons in code, each with a NotesActivityClickListener given this activity
 * and a number. The inner Presenter keeps the chosen option and marks at most one button selected.
 * onOptionSelected touches the button fields, so it must run only after onCreate has created them.
 */
package velrato.android.ui.activity.presentation.screen.activity.notes.view

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import notes.NotesActivityClickListener
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.pro.wenterprisessl.R

/** An activity's notes; the user picks who sees them: only the user (option 1) or shared (option 2). */
class ActivityNotesActivity : BaseActivity() {

    /**
     * Inner, so it can reach the buttons of this activity.
     */
    val presenter = Presenter()
    lateinit var privateOption: Button
    lateinit var sharedOption: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        privateOption = Button(this).apply { setText(R.string.notes_private); setOnClickListener(NotesActivityClickListener(this@ActivityNotesActivity, 1)) }
        sharedOption = Button(this).apply { setText(R.string.notes_shared); setOnClickListener(NotesActivityClickListener(this@ActivityNotesActivity, 0)) }
        setContentView(LinearLayout(this).apply { addView(privateOption); addView(sharedOption) })
    }

    inner class Presenter {
        /**
         * Stays 0 until an option is chosen, which leaves both buttons unselected.
         */
        var selectedOption = 0
            private set

        fun onOptionSelected(option: Int) {
            selectedOption = option
            // Option 1 selects the private button and option 2 the shared one; any other value
            // clears both.
            privateOption.isSelected = option == 1
            sharedOption.isSelected = option == 2
        }
    }
}
