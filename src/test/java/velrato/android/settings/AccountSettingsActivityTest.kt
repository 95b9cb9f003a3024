/*
 * Drives the account settings screen under Robolectric against an ApiServerStandIn. The tests
 * check that unit changes are synced and reverted on failure, that each row opens its editor and
 * stores the answer, and that club members get a locked screen. JUnit builds a new instance per
 * test, so each test starts its own server and stores user id 7 before open() builds the activity;
 * the @After method stops that server. click performs a row click and then idles the main looper,
 * so the dialog or posted work it causes exists before pick() selects a list item in the newest
 * alert dialog. Sync results are awaited through waitUntil on the progress view turning GONE.
 */
package velrato.android.settings

import android.app.AlertDialog
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.presentation.widget.dialog.date.DatePickerDialog
import velrato.android.stubs.server.ApiServerStandIn
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.settings.profile.view.AccountSettingsActivity
import velrato.android.virtuagym.pro.wenterprisessl.R
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AccountSettingsActivityTest {
    private val server = ApiServerStandIn().start()
    private val prefs = VelratoAppBase.prefs().apply { put("profile.user_id", 7) }

    @After
    fun stop() = server.shutdown()

    /**
     * setup() takes the activity through create, start and resume, so its views are ready for
     * clicks.
     */
    private fun open() = Robolectric.buildActivity(AccountSettingsActivity::class.java).setup().get()

    private fun AccountSettingsActivity.click(row: Int) {
        findViewById<View>(row).performClick()
        // Runs what the click posted to the main looper, such as showing a dialog.
        shadowOf(mainLooper).idle()
    }

    private fun AccountSettingsActivity.text(row: Int) = findViewById<TextView>(row).text.toString()

    /**
     * Clicks a list item by index in the newest alert dialog; in the distance list the tests
     * expect index 1 to select MILES.
     */
    private fun pick(item: Int) = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item)

    @Test
    fun aFreshUsersUnitChangeRunsAFullSyncAndStandsWhenItSucceeds() {
        val activity = open()
        activity.click(R.id.distance_unit)
        pick(1)
        // This is checked right after the pick, before any looper wait, so the progress must
        // already be showing while the sync is under way.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.progress).visibility)
        waitUntil { activity.findViewById<View>(R.id.progress).visibility == View.GONE }
        assertEquals(DistanceUnit.MILES, activity.userDetails.getDistanceUnit())
        assertTrue(activity.text(R.id.distance_unit).endsWith("miles"))
        // The default -1 would come back if nothing were stored, so 0 shows that the full sync
        // wrote the user settings into prefs.
        assertEquals(0, prefs.getInt("usersettings.avatar_type", -1))
    }

    @Test
    fun aUnitChangeIsRevertedWhenTheSyncFails() {
        // The server is stopped before the activity opens, so every request it makes fails.
        server.shutdown()
        val activity = open()
        activity.click(R.id.weight_unit)
        pick(1)
        waitUntil { activity.findViewById<View>(R.id.progress).visibility == View.GONE }
        // KG here means the pending change was undone after the failed sync.
        assertEquals(WeightUnit.KG, activity.userDetails.getWeightUnit())
        assertEquals(activity.getString(R.string.error_action_requires_network), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun aFailingSyncRevertsOnlyTheStillPendingUnitAndAlwaysEndsTheProgressWithTheError() {
        val activity = open()
        val progress = activity.findViewById<View>(R.id.progress)
        activity.click(R.id.distance_unit)
        pick(1)
        // The first change completes while the server is up, so it is no longer pending when the
        // second one fails.
        waitUntil { progress.visibility == View.GONE }
        server.shutdown()
        activity.click(R.id.weight_unit)
        pick(1)
        waitUntil { progress.visibility == View.GONE }
        // Only the weight change, still pending at the time of the failure, is reverted; the
        // synced distance unit stays MILES.
        assertEquals(DistanceUnit.MILES, activity.userDetails.getDistanceUnit())
        assertEquals(WeightUnit.KG, activity.userDetails.getWeightUnit())

        // Clears the recorded dialogs, so the next getLatestAlertDialog can only return one shown
        // by the sync queued below.
        ShadowAlertDialog.reset()
        activity.showProgress()
        // A full sync queued with no pending unit change, while the server is still down, must
        // also hide the progress and show the network error.
        activity.presenter.queueFullSync()
        waitUntil { progress.visibility == View.GONE }
        assertEquals(activity.getString(R.string.error_action_requires_network), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun eachRowOpensItsDialogAndStoresTheAnswer() {
        val activity = open()
        activity.click(R.id.username)
        // The username row opens a fragment tagged editUsername rather than an alert dialog.
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("editUsername"))

        activity.click(R.id.birth_date)
        val datePicker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months are zero-based, so 4 is May; only the year is asserted.
        datePicker.findViewById<DatePicker>(R.id.date_picker).updateDate(1990, 4, 17)
        datePicker.findViewById<View>(R.id.ok_button).performClick()
        assertEquals(1990, prefs.getBirthDate().get(Calendar.YEAR))
        // The OK button both stores the date and closes the picker.
        assertFalse(datePicker.isShowing)

        activity.click(R.id.height)
        ShadowAlertDialog.getLatestAlertDialog().findViewById<EditText>(R.id.input_height).setText("180")
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idles so that work posted by the button reaches the row before it is read.
        shadowOf(activity.mainLooper).idle()
        assertTrue(activity.text(R.id.height).endsWith("180"))
        activity.click(R.id.height)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(activity.mainLooper).idle()
        // The negative button closes the height dialog.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing)

        activity.click(R.id.physical_condition)
        pick(2)
        // Here the picked index and the stored condition are both 2.
        assertEquals(2, activity.userDetails.getPhysicalCondition())

        activity.click(R.id.body_statistics)
        // Opening body statistics both adds weight to the followed metrics and starts the progress
        // detail screen for that metric.
        assertTrue(prefs.getFollowedBodyMetrics().contains("weight"))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Navigator.PROGRESS_DETAIL, started.component!!.className)
        assertEquals("weight", started.getStringExtra(Navigator.EXTRA_BODY_METRIC))
    }

    @Test
    fun clubMembersCannotEditAndHiddenGenderOptionsAreHidden() {
        // Stored before open() so the screen is built with them: a primary super club locks
        // editing, and the flag hides the gender row.
        prefs.putLong("profile.primary_super_club", 3L)
        prefs.putBoolean("feature.hide_all_gender_options", true)
        val activity = open()
        assertFalse(activity.findViewById<View>(R.id.height).isEnabled)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.locked_indicator).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.gender).visibility)
    }
}
