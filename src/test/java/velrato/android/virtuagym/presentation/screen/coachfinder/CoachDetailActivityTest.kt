/*
 * Checks the coach detail screen against coaches added to ApiServerStandIn: loading into content
 * or into an empty state, which buttons show for a website link and for a stored user, and
 * connecting to a coach. The open helper starts the screen for a coach id and polls until a given
 * view condition holds, and shown() reduces each check to plain visibility.
 */
package velrato.android.virtuagym.presentation.screen.coachfinder

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.stubs.server.ApiServerStandIn
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.view.CoachDetailActivity
import velrato.android.virtuagym.pro.wenterprisessl.R

@RunWith(RobolectricTestRunner::class)
class CoachDetailActivityTest {

    private val server = ApiServerStandIn().start()

    @After
    fun stop() = server.shutdown()

    /**
     * Sleeps 10 ms and drains the main looper on each pass until the predicate holds or five
     * seconds elapse; it returns the activity either way, so a timeout shows up as a failed
     * assertion afterwards.
     */
    private fun open(coachId: Long, until: (CoachDetailActivity) -> Boolean): CoachDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CoachDetailActivity::class.java).putExtra(CoachDetailActivity.EXTRA_COACH_ID, coachId)
        val activity = Robolectric.buildActivity(CoachDetailActivity::class.java, intent).setup().get()
        val deadline = System.currentTimeMillis() + 5000
        while (!until(activity) && System.currentTimeMillis() < deadline) { Thread.sleep(10); ShadowLooper.idleMainLooper() }
        return activity
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    private fun CoachDetailActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun showsTheCoachFromTheServerAndConnectingMakesItTheUsersCoach() {
        // A stored user id lets the connect button appear; commit writes at once, so the screen
        // sees the id when it is created.
        VelratoAppBase.prefs().sharedPreferences.edit().putInt("profile.user_id", 3).commit()
        server.add("coach", JSONObject().put("id", 7).put("name", "Ann Coach").put("link_enabled", true).put("link_url", "http://ann.example"))
        val activity = open(7) { it.shown(R.id.content) }

        assertEquals("Ann Coach", activity.findViewById<TextView>(R.id.coach_name).text.toString())
        assertTrue(activity.shown(R.id.connect_button) && activity.shown(R.id.website_button) && !activity.shown(R.id.progress))
        // No link title: the generic label; a website link takes the place of the coach actions.
        assertEquals("Website", activity.findViewById<Button>(R.id.website_button).text.toString())
        assertTrue(!activity.shown(R.id.coach_actions))

        activity.findViewById<View>(R.id.connect_button).performClick()
        // Connecting stores coach id 7 in the user details and closes the screen.
        assertEquals(7L, UserDetails().getCoachId())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anUnknownCoachEndsInTheEmptyStateAndALoggedOutUserGetsNoConnectButton() {
        // No user id is stored here and link_enabled is false, so neither the connect button, the
        // action row nor the website button appears.
        server.add("coach", JSONObject().put("id", 8).put("name", "Bo").put("link_enabled", false))
        val coach = open(8) { it.shown(R.id.content) }
        assertTrue(!coach.shown(R.id.connect_button) && !coach.shown(R.id.coach_actions) && !coach.shown(R.id.website_button))

        // Id 9 was never added to the server, so loading ends in the empty state with content and
        // progress hidden.
        val missing = open(9) { it.shown(R.id.empty_state) }
        assertTrue(missing.shown(R.id.empty_state) && !missing.shown(R.id.content) && !missing.shown(R.id.progress))
    }
}
