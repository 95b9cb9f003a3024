/*
 * Robolectric tests for the screens that edit and activate a coach's selected client, run against
 * a local API server. The selected client is the member id stored in prefs, so each test adds a
 * member on the server first. saveOn opens an edit screen, waits for the form to load before and
 * after a pause and resume, applies an edit and saves. It then returns the server's member record.
 * The activation test checks the invite URL the web view loads and that reaching another page
 * finishes the activity with RESULT_OK.
 */
package velrato.android.virtuagym.presentation.screen.coach.client

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.http.HttpRequester
import velrato.android.common.presentation.screen.webpage.view.WebViewFragment
import velrato.android.stubs.server.ApiServerStandIn
import velrato.android.virtuagym.presentation.screen.coach.client.activate.ActivateCoachClientWebViewActivity
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.EditClientAddressActivity
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.EditClientBankActivity
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.EditClientBasicInfoActivity
import velrato.android.virtuagym.pro.wenterprisessl.R

/** Runs the main looper until [done], while the app's requests come back from the server stand-in. */
fun waitFor(done: () -> Boolean) {
    // This is public and in the same package as AddClientTest, which uses it. The wait ends with
    // an IllegalStateException after five seconds.
    val end = System.currentTimeMillis() + 5000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

@RunWith(RobolectricTestRunner::class)
class CoachClientScreensTest {

    private val server = ApiServerStandIn().start()

    @After
    fun stop() = server.shutdown()

    /**
     * Adds the member and stores the returned id in prefs as an Int, which the edit screens read
     * as the selected client.
     */
    private fun selectClient(member: JSONObject): Long = server.add("clubmember", member).also {
        VelratoAppBase.prefs().sharedPreferences.edit().putInt("selected_coach_client.member_id", it.toInt()).apply()
    }

    /** Opens the screen, pauses and resumes it once, lets [edit] change the form and saves. */
    private fun <T : Activity> saveOn(type: Class<T>, member: JSONObject, loaded: (T) -> Boolean, edit: (T) -> Unit): JSONObject {
        val id = selectClient(member)
        val controller = Robolectric.buildActivity(type).setup()
        val activity = controller.get()
        waitFor { loaded(activity) }
        // The form must be loaded again after the pause and resume before the edit is applied.
        controller.pause().resume()
        waitFor { loaded(activity) }
        edit(activity)
        // Saving goes through the toolbar's save menu item, the same path as a user tap.
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_save, 0)
        waitFor { activity.isFinishing }
        // The returned record is the server's copy after the save.
        return server.collection("clubmember")[id]!!
    }

    private fun Activity.field(id: Int) = findViewById<EditText>(id)

    @Test
    fun eachEditScreenSavesItsPartOfTheClient() {
        val bank = saveOn(EditClientBankActivity::class.java, JSONObject().put("account_holder", "A. Jansen"),
            { it.field(R.id.account_holder).text.toString() == "A. Jansen" }) {
            it.field(R.id.account_number).setText("NL91 ABNA 0417 1643 00")
            it.field(R.id.bic_swift).setText("ABNANL2A")
        }
        assertEquals("NL91 ABNA 0417 1643 00", bank.getString("account_number"))
        // The BIC is sent under the key "bic".
        assertEquals("ABNANL2A", bank.getString("bic"))

        val address = saveOn(EditClientAddressActivity::class.java, JSONObject().put("city", "Utrecht"),
            { it.field(R.id.city).text.toString() == "Utrecht" }) { it.field(R.id.street_name).setText("Main street 1") }
        // The street field is sent as "street", and the city already on the record stays the same.
        assertEquals("Main street 1", address.getString("street"))
        assertEquals("Utrecht", address.getString("city"))

        val basic = saveOn(EditClientBasicInfoActivity::class.java,
            JSONObject().put("firstname", "Ann").put("lastname", "Lee").put("email", "ann@example.com").put("language", "nl"),
            { it.field(R.id.first_name_field).text.toString() == "Ann" }) { it.field(R.id.last_name_field).setText("Smith") }
        assertEquals("Smith", basic.getString("lastname"))
        // The language was only ever in the stored record, and the save must not lose it.
        assertEquals("nl", basic.getString("language"))
    }

    @Test
    fun anIncompleteFormIsNotSaved() {
        selectClient(JSONObject().put("firstname", "Ann"))
        val activity = Robolectric.buildActivity(EditClientBasicInfoActivity::class.java).setup().get()
        waitFor { activity.field(R.id.first_name_field).text.isNotEmpty() }
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_save, 0)
        // Saving with the last name and email missing keeps the screen open and shows both errors.
        assertFalse(activity.isFinishing)
        assertEquals(activity.getString(R.string.validate_please_enter_value), activity.field(R.id.last_name_field).error)
        assertEquals(activity.getString(R.string.email_invalid), activity.field(R.id.email_field).error)
    }

    @Test
    fun activationLoadsTheInvitePageAndFinishesOnSuccess() {
        VelratoAppBase.prefs().sharedPreferences.edit().putInt("selected_coach_client.member_id", 7).apply()
        val activity = Robolectric.buildActivity(ActivateCoachClientWebViewActivity::class.java,
            Intent().putExtra("extra_activation_key", "k3y")).setup().get()
        val webView = (activity.supportFragmentManager.fragments[0] as WebViewFragment).getWebView()
        val url = shadowOf(webView).lastLoadedUrl
        // The invite path joins the member id and the activation key with a dash.
        assertTrue(url, url.endsWith("/signup/invite/7-k3y"))
        // The loaded URL must also be served by the test server with an invite page.
        assertTrue(HttpRequester().fetch(url).toBlocking().value().contains("invite"))
        assertEquals(activity.getString(R.string.activate_manually), activity.supportActionBar!!.title)

        // Starting the invite URL itself does not finish the screen; starting any other page, here
        // the dashboard, finishes it with RESULT_OK.
        shadowOf(webView).webViewClient.onPageStarted(webView, url, null)
        assertFalse(activity.isFinishing)
        shadowOf(webView).webViewClient.onPageStarted(webView, url.replace("signup/invite/7-k3y", "dashboard"), null)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}
