/*
 * Handles the two clickable parts of the note overview screen. The action chosen at construction
 * picks the branch. Branch 0 starts the compose-note activity with the presenter's note type and
 * no local note id. Any other value opens the category Spinner.
 */
package app.note

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Spinner
import velrato.android.coaching.domain.model.note.MemberNoteType
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.client.note.compose.view.ComposeNoteActivity
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view.NoteOverviewFragment
import velrato.android.virtuagym.pro.wenterprisessl.R
import java.io.Serializable

/**
 * Click listener for the [NoteOverviewFragment]. [action] 0 opens the compose note screen,
 * any other value opens the category spinner.
 */
class NoteOverviewClickListener(
	val fragment: NoteOverviewFragment,
	val action: Int
) : View.OnClickListener {
	
	override fun onClick(v: View?) {
		when (action) {
			0 -> {
				val presenter = fragment.getPresenter()
				val navigator: Navigator = presenter.navigator
				val type: MemberNoteType = presenter.noteType
				val activity: Activity = navigator.activity
				val intent = Intent(activity, ComposeNoteActivity::class.java)
				intent.putExtra("extra_type", type)
				// Casting null to Serializable selects the Serializable overload of putExtra, so
				// the key is present with a null value.
				intent.putExtra("extra_local_note_id", null as Serializable?)
				navigator.activity.startActivity(intent)
			}
			else -> {
				(fragment.view?.findViewById<View>(R.id.category) as Spinner).performClick()
			}
		}
	}
}
