/*
 * Checks under Robolectric how ClubSharingButton shows each ClubSharingButtonState through the
 * visibility and animation of its inner views, and that the share button forwards clicks to the
 * listener only while one is set.
 */
package velrato.android.features.heartrate

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import velrato.android.features.heartrate.presentation.widget.clubsharingbutton.ClubSharingButton
import velrato.android.features.heartrate.presentation.widget.clubsharingbutton.ClubSharingButton.ClubSharingButtonState
import velrato.android.virtuagym.pro.wenterprisessl.R

@RunWith(RobolectricTestRunner::class)
class ClubSharingButtonTest {

    @Test
    fun buttonShowsItsStateAndReportsClicksOnlyWithAListener() {
        val activity = Robolectric.setupActivity(AppCompatActivity::class.java)
        val button = ClubSharingButton(activity, Robolectric.buildAttributeSet().build())
        val container = button.findViewById<View>(R.id.container)
        // A new button starts with its container invisible, before any state is set.
        assertEquals(View.INVISIBLE, container.visibility)

        button.setButtonState(ClubSharingButtonState.CONNECTED)
        assertEquals(View.VISIBLE, container.visibility)
        assertEquals(View.VISIBLE, button.findViewById<View>(R.id.inner_circle).visibility)
        button.setButtonState(ClubSharingButtonState.LOADING)
        // LOADING hides the inner circle and animates the share icon instead.
        assertEquals(View.GONE, button.findViewById<View>(R.id.inner_circle).visibility)
        assertTrue(button.findViewById<View>(R.id.share_icon).animation != null)
        button.setButtonState(ClubSharingButtonState.INVISIBLE)
        assertEquals(View.INVISIBLE, container.visibility)

        var clicks = 0
        val share = button.findViewById<View>(R.id.share_button)
        button.setListener(object : ClubSharingButton.Listener { override fun onClick() { clicks++ } })
        share.performClick()
        assertEquals(1, clicks)
        // Clearing the listener also makes the share button non-clickable, not just silent.
        button.setListener(null)
        assertFalse(share.isClickable)
    }
}
