/*
 * Checks the first step of the coach sign-up form: input filters and per-field errors keep any
 * request from being sent, and valid input is posted to the server's coach/register collection
 * before the coach home opens. JUnit builds a new test instance, and so a new server, for each
 * test, and the server is shut down after it; email and password come from intent extras rather
 * than from form fields.
 */
package velrato.android.virtuagym.presentation.screen.coach.register

import android.content.Intent
import android.widget.EditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import velrato.android.stubs.server.ApiServerStandIn
import velrato.android.virtuagym.presentation.screen.coach.home.view.CoachHomeActivity
import velrato.android.virtuagym.presentation.screen.coach.register.main.view.RegisterNewCoachActivity
import velrato.android.virtuagym.pro.wenterprisessl.R

@RunWith(RobolectricTestRunner::class)
class RegisterNewCoachActivityTest {

    private val server = ApiServerStandIn().start()

    @After
    fun stop() = server.shutdown()

    @Test
    fun basicInfoStepShowsEachFieldErrorThenSendsTheSignUpAndOpensTheCoachHome() {
        val intent = Intent(RuntimeEnvironment.getApplication(), RegisterNewCoachActivity::class.java)
            .putExtra(RegisterNewCoachActivity.EXTRA_EMAIL, "ann@example.com").putExtra(RegisterNewCoachActivity.EXTRA_PASSWORD, "secret1")
        val activity = Robolectric.buildActivity(RegisterNewCoachActivity::class.java, intent).setup().get()
        fun field(id: Int) = activity.findViewById<EditText>(id)

        // The name filter drops digits and caps the length; "A" is one short of the minimum.
        field(R.id.first_name).setText("A1")
        field(R.id.last_name).setText("Berg")
        field(R.id.business_name).setText("B")
        field(R.id.phone).setText("call me")
        // Pressing next with these values must show errors and send nothing.
        activity.findViewById<android.view.View>(R.id.next_button).performClick()
        assertEquals("A", field(R.id.first_name).text.toString())
        assertEquals("At least 2 characters", field(R.id.first_name).error)
        // Berg passes, so only the too-short names and the free-text phone carry errors.
        assertNull(field(R.id.last_name).error)
        assertEquals("At least 2 characters", field(R.id.business_name).error)
        assertEquals("Please enter a valid phone number", field(R.id.phone).error)
        // Forty characters typed leave 35, the length cap of the name filter.
        field(R.id.last_name).setText("B".repeat(40))
        assertEquals(35, field(R.id.last_name).length())
        // An empty collection shows no sign-up request left the form while fields were invalid.
        assertTrue(server.collection("coach/register").isEmpty())

        field(R.id.first_name).setText("Al")
        field(R.id.last_name).setText("Berg")
        field(R.id.business_name).setText("Al's Gym & Co")
        field(R.id.phone).setText("+31 20 123 4567")
        // Spinner position 1 is sent as gender female, per the assertion below.
        activity.findViewById<android.widget.Spinner>(R.id.gender_spinner).setSelection(1)
        activity.findViewById<android.view.View>(R.id.next_button).performClick()
        // The request completes asynchronously, so the loop sleeps and drains the main looper
        // until the next activity starts or five seconds pass.
        val deadline = System.currentTimeMillis() + 5000
        while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10); ShadowLooper.idleMainLooper()
        }
        // single() fails if no sign-up body arrived or if several did.
        val sent = server.collection("coach/register").values.single()
        // Field values are sent as typed, apostrophe, ampersand and spaces included, along with
        // the email and password extras.
        assertEquals(listOf("Al", "Berg", "female", "Al's Gym & Co", "+31 20 123 4567", "ann@example.com", "secret1"),
            listOf("first_name", "last_name", "gender", "business_name", "business_phone", "email", "password").map { sent.getString(it) })
        assertEquals(CoachHomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
