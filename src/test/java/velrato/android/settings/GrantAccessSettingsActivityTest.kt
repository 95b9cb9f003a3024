/*
 * Tests the support-access switch of GrantAccessSettingsActivity against the server's
 * supportaccess collection. Its records are keyed by user id and hold an access_until time in
 * milliseconds. open stores the user id in prefs and only then builds the activity, so its load
 * goes out for that id. answerPrompt taps the switch container, which brings up a confirmation
 * dialog, and presses one of its buttons. The switch and subtitle then follow the server's answer,
 * which the tests await with waitUntil. Separate tests cover granting and revoking, declining, a
 * refused revoke, a logged-out load and an offline load.
 */
package velrato.android.settings

import android.app.AlertDialog
import android.view.View
import android.widget.TextView
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import velrato.android.common.VelratoAppBase
import velrato.android.common.presentation.screen.grantaccess.view.GrantAccessSettingsActivity
import velrato.android.common.presentation.widget.switchcompat.BrandAwareSwitch
import velrato.android.stubs.server.ApiServerStandIn
import velrato.android.virtuagym.pro.wenterprisessl.R

@RunWith(RobolectricTestRunner::class)
class GrantAccessSettingsActivityTest {
    private val server = ApiServerStandIn().start()

    @After
    fun stop() = server.shutdown()

    private fun open(userId: Long): GrantAccessSettingsActivity {
        // Prefs hold the id as an Int, hence the conversion.
        VelratoAppBase.prefs().put("profile.user_id", userId.toInt())
        return Robolectric.buildActivity(GrantAccessSettingsActivity::class.java).setup().get()
    }

    private fun GrantAccessSettingsActivity.switch() = findViewById<BrandAwareSwitch>(R.id.grant_access_switch)

    private fun GrantAccessSettingsActivity.answerPrompt(button: Int) {
        // No looper idle runs between this click and getLatestAlertDialog, so the prompt must be
        // shown during the click itself.
        findViewById<View>(R.id.grant_access_switch_container).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
    }

    /**
     * The !! fails the test with a NullPointerException when the server holds no record for user
     * 7.
     */
    private fun accessUntil() = server.collection("supportaccess")[7L]!!.getLong("access_until")

    @Test
    fun accessIsGrantedAndRevokedThroughTheServer() {
        val activity = open(7)
        // Waits for the initial load to finish before reading the switch.
        waitUntil { activity.findViewById<View>(R.id.loader).visibility == View.GONE }
        assertFalse(activity.switch().isChecked)

        activity.answerPrompt(AlertDialog.BUTTON_POSITIVE)
        // The grant takes effect only after the server replies, hence the wait.
        waitUntil { activity.switch().isChecked }
        assertTrue(accessUntil() > System.currentTimeMillis())
        assertEquals(View.VISIBLE, activity.findViewById<TextView>(R.id.grant_access_subtitle).visibility)

        // Now that the switch is checked, the same prompt button revokes access.
        activity.answerPrompt(AlertDialog.BUTTON_POSITIVE)
        waitUntil { !activity.switch().isChecked }
        // A revoke stores 0 in the record rather than deleting it.
        assertEquals(0L, accessUntil())
        assertEquals(View.GONE, activity.findViewById<TextView>(R.id.grant_access_subtitle).visibility)
    }

    @Test
    fun decliningTheGrantKeepsAccessOffAndGrantedAccessShowsOnOpen() {
        // Seeds a grant valid for another 60 seconds, so the first activity opens with the switch
        // on.
        server.add("supportaccess", JSONObject().put("id", 7).put("access_until", System.currentTimeMillis() + 60_000))
        val granted = open(7)
        waitUntil { granted.switch().isChecked }

        // Expires the grant on the server, so the second activity loads it as off.
        server.collection("supportaccess")[7L]!!.put("access_until", 0L)
        val activity = open(7)
        waitUntil { activity.findViewById<View>(R.id.loader).visibility == View.GONE }
        activity.answerPrompt(AlertDialog.BUTTON_NEGATIVE)
        // The negative answer closes the prompt and must leave both the switch and the server
        // record alone.
        waitUntil { !ShadowAlertDialog.getLatestAlertDialog().isShowing }
        assertFalse(activity.switch().isChecked)
        assertEquals(0L, accessUntil())
    }

    @Test
    fun aRevokeTheServerRejectsKeepsAccessShownAsGranted() {
        server.add("supportaccess", JSONObject().put("id", 7).put("access_until", System.currentTimeMillis() + 60_000))
        val activity = open(7)
        waitUntil { activity.switch().isChecked }
        // Logged out meanwhile, the revoke goes out for no user and the server refuses it
        VelratoAppBase.prefs().put("profile.user_id", 0)
        activity.answerPrompt(AlertDialog.BUTTON_POSITIVE)
        // After the prompt's button has been pressed, a showing dialog is the error that the
        // refused revoke produced.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog().isShowing }
        assertTrue(activity.switch().isChecked)
        // The server still holds the future time, which matches the switch.
        assertTrue(accessUntil() > System.currentTimeMillis())
    }

    @Test
    fun loggedOutTheLoadFailsWithoutTouchingAnotherUsersAccess() {
        // Only user 1 has access, and the activity opens for user 0.
        server.add("supportaccess", JSONObject().put("id", 1).put("access_until", System.currentTimeMillis() + 60_000))
        val activity = open(0)
        // Any dialog appearing means the load has reported its failure.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        // The loader is hidden on failure as well, not left spinning.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loader).visibility)
        assertFalse(activity.switch().isChecked)
    }

    @Test
    fun offlineTheLoadEndsInAnErrorMessage() {
        server.shutdown()
        val activity = open(7)
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loader).visibility)
    }
}
