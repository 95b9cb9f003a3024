/*
 * Checks where small click handlers in screens, fragments and cards lead: which activity they
 * start, which extras they pass, or which dialog or state they show. Each test clicks a view and
 * then reads the next started intent from a shadow. Every read consumes one launch, so a null read
 * proves that a click started nothing.
 */
package app

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.note.MemberNoteType
import velrato.android.ui.activity.presentation.screen.activity.notes.view.ActivityNotesActivity
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view.EditMedicalInfoActivity
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view.MedicalCard
import velrato.android.virtuagym.presentation.screen.coach.client.note.compose.view.ComposeNoteActivity
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view.NoteOverviewFragment
import velrato.android.virtuagym.presentation.widget.card.challenge.view.ChallengeCard
import velrato.android.virtuagym.presentation.widget.card.currentworkoutplan.view.CurrentWorkoutPlanCard
import velrato.android.virtuagym.pro.wenterprisessl.R

@RunWith(RobolectricTestRunner::class)
class SmallListenersTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * Pops the next activity the test activity started, or null if none is left, so each call
     * consumes one launch.
     */
    private fun started(): Intent? = shadowOf(activity).nextStartedActivity
    /**
     * Makes the view the activity's content, so it is attached to a window before it is clicked.
     */
    private fun <T : View> shown(view: T): T = view.also { activity.setContentView(it) }

    @Test
    fun noteOverviewComposesANoteOfItsTypeAndOpensTheCategories() {
        val fragment = NoteOverviewFragment.newInstance(MemberNoteType.MEDICAL)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fragment.requireView().findViewById<View>(R.id.add_note).performClick()
        val intent = started()!!
        assertEquals(ComposeNoteActivity::class.java.name, intent.component!!.className)
        // The note to compose keeps the overview's type, and no local note id is passed.
        assertEquals(MemberNoteType.MEDICAL, intent.getSerializableExtra("extra_type"))
        assertNull(intent.getSerializableExtra("extra_local_note_id"))

        fragment.requireView().findViewById<View>(R.id.category_label).performClick()
        // The category list is shown as a dialog, and idling lets the show finish before the
        // latest dialog is checked.
        ShadowLooper.idleMainLooper()
        assertEquals(true, ShadowDialog.getLatestDialog()?.isShowing)
    }

    @Test
    fun notesOptionsPickWhoSeesTheNotes() {
        val notes = Robolectric.buildActivity(ActivityNotesActivity::class.java).setup().get()
        notes.sharedOption.performClick()
        // The shared option maps to 2 and is marked selected; the private option maps to 1.
        assertEquals(2, notes.presenter.selectedOption)
        assertEquals(true, notes.sharedOption.isSelected)
        notes.privateOption.performClick()
        assertEquals(1, notes.presenter.selectedOption)
    }

    @Test
    fun challengeCardOpensTheChallenges() {
        shown(ChallengeCard(activity)).performClick()
        // A click on the card itself opens the challenges screen.
        assertEquals(Navigator.CHALLENGES, started()!!.component!!.className)
    }

    @Test
    fun medicalCardEditsOrOpensTheDocument() {
        val card = shown(MedicalCard(activity))
        card.editButton.performClick()
        assertEquals(EditMedicalInfoActivity::class.java.name, started()!!.component!!.className)

        // The document link is started through the application, so the application's shadow is
        // read rather than the activity's.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        card.title.performClick()
        // Without medical info, a title click starts nothing.
        assertNull(app.nextStartedActivity)
        card.presenter.medicalInfo = MedicalInfo("https://example.org/medical.pdf")
        card.title.performClick()
        val link = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("https://example.org/medical.pdf", link.dataString)
    }

    @Test
    fun currentWorkoutPlanCardOpensTodayOrTheRestDaySummary() {
        val card = shown(CurrentWorkoutPlanCard(activity))
        // The today button opens the training details screen, and a click on the card itself is
        // expected to start some screen too.
        card.todayButton.performClick()
        assertEquals(CurrentWorkoutPlanCard.TRAINING_DETAILS, started()!!.component!!.className)
        card.performClick()
        assertNotNull(started())

        // Once the profile marks a rest day, a card click starts nothing and shows the rest day
        // summary instead.
        card.presenter.profile = CurrentWorkoutPlanCard.DayProfile(true)
        card.performClick()
        assertNull(started())
        assertEquals(View.VISIBLE, card.restDaySummary.visibility)
    }
}
