/*
 * Tests the name, username and email dialogs of AccountSettingsActivity. Each dialog sends the
 * edit to the server's user or user/email collection and, once that succeeds, updates prefs and
 * the row text. Field initializers run in order: the server starts, prefs get user 7 with a first
 * name, last name, username and email, and only then is the activity built. That order means the
 * screen and its dialogs open with those values. openDialog clicks a row, idles the main looper
 * and returns the newest alert dialog; the tests then type, press OK and wait for the dialog to
 * close.
 */
package velrato.android.settings

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import velrato.android.common.VelratoAppBase
import velrato.android.stubs.server.ApiServerStandIn
import velrato.android.virtuagym.presentation.screen.settings.profile.view.AccountSettingsActivity
import velrato.android.virtuagym.pro.wenterprisessl.R

@RunWith(RobolectricTestRunner::class)
class ProfileDialogsTest {
    private val server = ApiServerStandIn().start()
    private val prefs = VelratoAppBase.prefs().apply {
        put("profile.user_id", 7)
        putString("profile.firstname", "Anna")
        putString("profile.lastname", "Berg")
        putString("profile.username", "anna")
        setUserEmail("anna@example.com")
    }
    private val activity = Robolectric.buildActivity(AccountSettingsActivity::class.java).setup().get()

    @After
    fun stop() = server.shutdown()

    private fun openDialog(row: Int): AlertDialog {
        activity.findViewById<View>(row).performClick()
        shadowOf(activity.mainLooper).idle()
        // Returns whichever alert dialog was shown last, so the click above must have opened one.
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    private fun AlertDialog.type(field: Int, text: String) = findViewById<EditText>(field).setText(text)

    private fun AlertDialog.ok() = getButton(AlertDialog.BUTTON_POSITIVE).performClick()

    private fun rowText(row: Int) = activity.findViewById<TextView>(row).text.toString()

    @Test
    fun theNameIsSavedThroughTheServerAndShown() {
        val dialog = openDialog(R.id.name)
        // The dialog is prefilled from the stored first name.
        assertEquals("Anna", dialog.findViewById<EditText>(R.id.input_firstname).text.toString())
        dialog.type(R.id.input_firstname, "Ann")
        dialog.type(R.id.input_lastname, "Smith")
        dialog.ok()
        waitUntil { !dialog.isShowing }
        // The new last name is checked on the server, the first name in prefs, and both on the
        // row.
        assertEquals("Smith", server.collection("user")[7L]!!.getString("lastname"))
        assertEquals("Ann", prefs.getString("profile.firstname"))
        assertTrue(rowText(R.id.name).endsWith("Ann Smith"))
    }

    @Test
    fun theUsernameIsSavedThroughTheServerAndShown() {
        val dialog = openDialog(R.id.username)
        dialog.type(R.id.input_username, "ann_s")
        dialog.ok()
        waitUntil { !dialog.isShowing }
        assertEquals("ann_s", server.collection("user")[7L]!!.getString("username"))
        assertTrue(rowText(R.id.username).endsWith("ann_s"))
    }

    @Test
    fun theEmailIsCheckedBeforeItIsSent() {
        val unchanged = openDialog(R.id.email)
        // Pressing OK on the prefilled, unchanged address just closes the dialog.
        unchanged.ok()
        shadowOf(activity.mainLooper).idle()
        assertFalse(unchanged.isShowing)

        val dialog = openDialog(R.id.email)
        dialog.type(R.id.input_email, "ann@")
        dialog.ok()
        // An address without a domain sets an error on the field, and the dialog stays open for
        // the next tries below.
        assertEquals(activity.getString(R.string.email_invalid), dialog.findViewById<EditText>(R.id.input_email).error)

        dialog.type(R.id.input_email, "ann@example.com")
        val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Kept so the network can be restored after the offline check.
        val network = manager.activeNetworkInfo
        val connectivity = shadowOf(manager)
        // A null active network makes the device look offline.
        connectivity.setActiveNetworkInfo(null)
        dialog.ok()
        assertEquals(activity.getString(R.string.error_action_requires_network), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        // Nothing reached the server while offline.
        assertTrue(server.collection("user/email").isEmpty())

        connectivity.setActiveNetworkInfo(network)
        // The same dialog, still open after both failures, now succeeds.
        dialog.ok()
        waitUntil { !dialog.isShowing }
        assertEquals("ann@example.com", server.collection("user/email")[7L]!!.getString("email"))
        assertTrue(rowText(R.id.email).endsWith("ann@example.com"))
    }

    @Test
    fun aFailedUpdateClosesOnlyTheLoadingDialog() {
        server.shutdown()
        val dialog = openDialog(R.id.name)
        dialog.type(R.id.input_firstname, "Ann")
        dialog.ok()
        // Pressing OK shows a loading dialog over the edit dialog, so it is taken right away as
        // the newest dialog.
        val loading: Dialog = ShadowDialog.getLatestDialog()
        waitUntil { !loading.isShowing }
        // Only the loading dialog closes on failure; the edit dialog stays open for another try,
        // and the stored name is unchanged.
        assertTrue(dialog.isShowing)
        assertEquals("Anna", prefs.getString("profile.firstname"))
    }
}
