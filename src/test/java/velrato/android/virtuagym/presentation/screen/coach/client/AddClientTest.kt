/*
 * Robolectric tests for the add-client wizard, run against a local API server. A pref holds the
 * coach's club, and the activity is built in a field initializer after the server starts. The
 * tests step through the pages with the next button, validate on focus changes in the bank form,
 * and check that the birthday picker opens on 1980. A small ContentProvider plays the phone's
 * contacts for the import menu. A successful submit writes the member, links it to the coach on
 * the server, and stores a local coach_client row.
 */
package velrato.android.virtuagym.presentation.screen.coach.client

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.widget.Button
import android.widget.EditText
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import velrato.android.common.presentation.widget.dialog.date.DatePickerDialog
import velrato.android.common.VelratoAppBase
import velrato.android.common.injection.CommonInjector
import velrato.android.stubs.server.ApiServerStandIn
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.AddClientActivity
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.bank.CoachClientBankForm
import velrato.android.virtuagym.pro.wenterprisessl.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AddClientTest {

    private val server = ApiServerStandIn().start()
    /**
     * The activity is built in this initializer, after the server is started, so the screen talks
     * to the running server from the start.
     */
    private val activity = Robolectric.buildActivity(AddClientActivity::class.java).setup().get()

    @After
    fun stop() = server.shutdown()

    private fun field(id: Int) = activity.findViewById<EditText>(id)

    private fun next() = activity.findViewById<Button>(R.id.next_button).performClick()

    @Test
    fun aClientWithBasicInfoAndBankDetailsIsSentAndStored() {
        VelratoAppBase.prefs().sharedPreferences.edit().putLong("primary_club.id", 3).apply()
        field(R.id.first_name_field).setText("Ann")
        // With only a first name filled in, next stays on page 0.
        next()
        assertEquals(0, activity.getCurrentPage())
        field(R.id.last_name_field).setText("Lee")
        field(R.id.email_field).setText("ann@example.com")
        next()
        assertEquals(1, activity.getCurrentPage())
        field(R.id.account_number).setText("NL91 ABNA 0417 1643 00")
        field(R.id.bic_swift).setText("ABNANL2A")
        // Next on the bank page submits, and the activity finishes once the server has answered.
        next()
        waitFor { activity.isFinishing }

        // The server holds exactly one member; its key is the id used for the coaches link and the
        // local row.
        val (id, member) = server.collection("clubmember").entries.single()
        assertEquals("Ann", member.getString("firstname"))
        assertEquals("ann@example.com", member.getString("email"))
        assertEquals("NL91 ABNA 0417 1643 00", member.getString("account_number"))
        // A single entry under the member's coaches collection links the new client to the coach.
        assertEquals(1, server.collection("clubmember/$id/coaches").size)
        CommonInjector.get().db().rawQuery("SELECT club_id, lastname FROM coach_client WHERE member_id = ?", arrayOf("$id")).use {
            assertTrue(it.moveToFirst())
            // The club id comes from the primary_club.id pref written at the start of the test.
            assertEquals(3L, it.getLong(0))
            assertEquals("Lee", it.getString(1))
        }
    }

    @Test
    fun anInvalidAccountNumberShowsItsErrorAndAValidOneClearsIt() {
        val form = activity.findViewById<CoachClientBankForm>(R.id.bank_form)
        var focusReported = 0
        form.bankDetailFocusListener = { focusReported++ }
        val accountNumber = field(R.id.account_number)
        accountNumber.onFocusChangeListener.onFocusChange(accountNumber, true)
        // This is the number used in the first test with its last digit changed, and the test
        // expects it to be rejected.
        accountNumber.setText("NL91 ABNA 0417 1643 01")
        accountNumber.onFocusChangeListener.onFocusChange(accountNumber, false)
        shadowOf(activity.mainLooper).idle()
        assertEquals(activity.getString(R.string.account_number_invalid), accountNumber.error)
        accountNumber.setText("GB82 WEST 1234 5698 7654 32")
        accountNumber.onFocusChangeListener.onFocusChange(accountNumber, false)
        shadowOf(activity.mainLooper).idle()
        assertNull(accountNumber.error)
        field(R.id.bic_swift).onFocusChangeListener.onFocusChange(field(R.id.bic_swift), true)
        // Four focus changes across the two fields produce two listener calls.
        assertEquals(2, focusReported)
        // Bank details may be left out, but not half filled in.
        accountNumber.setText("")
        // When the account number is emptied and the other bank fields are empty too, the form
        // passes.
        assertTrue(form.presenter.validate())
        field(R.id.account_holder).setText("A. Lee")
        // Filling only the account holder makes the form fail, because the bank details are now
        // half complete.
        assertTrue(!form.presenter.validate())
    }

    @Test
    fun theBirthdayFieldOpensADatePickerThatStartsIn1980() {
        field(R.id.birthDay).performClick()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        assertEquals(1980, dialog.getCalendar()[Calendar.YEAR])
        // Confirming without changing the date keeps the picker's start date.
        dialog.findViewById<Button>(R.id.ok_button).performClick()
        assertTrue(!dialog.isShowing)
        val picked = Calendar.getInstance().apply { time = activity.getBasicInfoView().getBirthDate()!! }
        // Calendar months start at 0, so this is 1 January 1980.
        assertEquals(listOf(1980, 0, 1), listOf(picked[Calendar.YEAR], picked[Calendar.MONTH], picked[Calendar.DAY_OF_MONTH]))
    }

    @Test
    fun aPickedContactFillsTheForm() {
        // Registers the provider below under the contacts authority, so the activity's queries
        // reach it.
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        shadowOf(activity).clickMenuItem(R.id.menu_import_contact)
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, request.intent.action)
        // The picked contact URI ends in 5, and the provider returns rows only for that id.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "5")))
        shadowOf(activity.mainLooper).idle()
        assertEquals("Ann", field(R.id.first_name_field).text.toString())
        assertEquals("Lee", field(R.id.last_name_field).text.toString())
        assertEquals("+31 6 1234", field(R.id.phone_number).text.toString())
        assertEquals("ann@example.com", field(R.id.email_field).text.toString())
        // The birthday is the contact_event row with type 3 (birthday in ContactsContract), not
        // the type 1 anniversary.
        assertEquals(SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("1990-04-02"), activity.getBasicInfoView().getBirthDate())
        assertEquals("Main street 1", field(R.id.street_name).text.toString())
        assertEquals("1234 AB", field(R.id.zipcode).text.toString())
        assertEquals("Utrecht", field(R.id.city).text.toString())
    }

    /** The phone's contacts: contact 5 with a name, phone, email, an anniversary, a birthday and an address. */
    class Contacts : ContentProvider() {
        /**
         * The columns follow ContactsContract.Data. For postal rows, data4, data7 and data9 are
         * the street, city and postcode. A null args value gives an empty cursor, and more than
         * one arg makes single() throw.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?) =
            MatrixCursor(arrayOf("mimetype", "data1", "data2", "data3", "data4", "data7", "data9")).apply {
                if (args?.single() != "5") return@apply
                addRow(arrayOf("vnd.android.cursor.item/name", "Ann Lee", "Ann", "Lee", null, null, null))
                addRow(arrayOf("vnd.android.cursor.item/phone_v2", "+31 6 1234", "2", null, null, null, null))
                addRow(arrayOf("vnd.android.cursor.item/email_v2", "ann@example.com", "1", null, null, null, null))
                addRow(arrayOf("vnd.android.cursor.item/contact_event", "2015-06-01", "1", null, null, null, null))
                addRow(arrayOf("vnd.android.cursor.item/contact_event", "1990-04-02", "3", null, null, null, null))
                addRow(arrayOf("vnd.android.cursor.item/postal-address_v2", null, "1", null, "Main street 1", "Utrecht", "1234 AB"))
            }

        /**
         * The remaining provider methods do nothing; only query is used here.
         */
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
