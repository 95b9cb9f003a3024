/*
 * Click listener that forwards an option to the notes screen's presenter. Kinds 0 and 2 select
 * option 2, and every other kind selects option 1.
 */
package notes

import android.view.View
import velrato.android.ui.activity.presentation.screen.activity.notes.view.ActivityNotesActivity

class NotesActivityClickListener(internal val activity: ActivityNotesActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 0 || kind == 2) {
            this.activity.presenter.onOptionSelected(2)
            return
        }
        this.activity.presenter.onOptionSelected(1)
    }
}
