/*
 * Drives HeartRateBoxView through its display states under Robolectric and checks which child
 * views each state shows. The views are read by id through the helpers shown() and text(), and
 * idle() moves the main looper clock forward so timed updates run. One test walks the states in
 * the order a session uses them: initial, connecting, connected, active, reconnecting. The others
 * cover the demo mode run on a coroutine scope, the dark card background, and the placeholder that
 * must stop updating once the box is detached.
 */
package velrato.android.features.heartrate

import android.app.Activity
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import velrato.android.common.domain.branding.AccentColor
import velrato.android.features.heartrate.domain.model.HeartRateZone
import velrato.android.features.heartrate.presentation.widget.heartratebox.HeartRateBoxView
import velrato.android.virtuagym.pro.wenterprisessl.R
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HeartRateBoxViewTest {

    /**
     * The box is inflated with the app theme, so theme attributes in its layout resolve.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    /**
     * JUnit makes a new test instance for each test, so every test starts with a fresh box.
     */
    private val box = HeartRateBoxView(context, Robolectric.buildAttributeSet().build())

    private fun shown(id: Int) = box.findViewById<View>(id).visibility == View.VISIBLE
    private fun text(id: Int) = box.findViewById<TextView>(id).text.toString()
    /**
     * Moves the main looper clock forward by the given seconds, running any timed posts that fall
     * due.
     */
    private fun idle(seconds: Long) = shadowOf(context.mainLooper).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun boxGoesFromInitialThroughConnectingAndConnectedToRecording() {
        var tracked = 0
        box.showInitialState(AccentColor(context)) { tracked++ }
        assertTrue(shown(R.id.heart_rate_text_track) && !shown(R.id.heart_rate_text_value) && !shown(R.id.heart_rate_record_button))
        box.findViewById<View>(R.id.card_content).performClick()
        box.findViewById<View>(R.id.card_content).performClick()
        // The track callback is throttled: of two clicks in a row, only the first one counts.
        assertEquals("a second click within 2 s is ignored", 1, tracked)

        // The string resource passed in is shown as the device name while connecting.
        box.showConnectingState(R.string.heart_rate_record)
        assertTrue(shown(R.id.heart_rate_connection_loader) && !shown(R.id.heart_rate_text_track))
        assertEquals("Record", text(R.id.heart_rate_device_name))

        var recorded = false
        box.showConnectedState { recorded = true }
        assertTrue(shown(R.id.heart_rate_record_button) && !shown(R.id.heart_rate_connection_loader))
        box.findViewById<View>(R.id.heart_rate_record_button).performClick()
        assertTrue(recorded)

        // With a maximum of 200, a reading of 150 lights the easy, light and moderate indicators
        // in their zone colours and greys out high and max, as the expected list below encodes.
        box.maxHeartRate = 200
        box.showActiveState(null)
        box.updateHeartRate(150)
        box.setTimerText("01:05")
        assertEquals("150" to "01:05", text(R.id.heart_rate_text_value) to text(R.id.timer_text_value))
        val lit = listOf(R.id.heart_rate_indicator_easy, R.id.heart_rate_indicator_light, R.id.heart_rate_indicator_moderate,
            R.id.heart_rate_indicator_high, R.id.heart_rate_indicator_max).map { box.findViewById<ImageView>(it).colorFilter }
        // Builds the expected filters in HeartRateZone order, which must match the order of the
        // indicator ids above.
        val expected = HeartRateZone.values().map { if (it <= HeartRateZone.MODERATE) it.colorResId else R.color.grey_neutral_300 }
            .map { PorterDuffColorFilter(ContextCompat.getColor(context, it), PorterDuff.Mode.SRC_ATOP) }
        assertEquals(expected, lit)

        box.showReconnectingState()
        assertTrue(shown(R.id.heart_rate_reconnecting_loader) && box.findViewById<View>(R.id.heart_rate_icon).visibility == View.GONE)
    }

    @Test
    fun testModeShowsRunningDemoValues() {
        val scope = CoroutineScope(Dispatchers.Main)
        box.startTestMode(scope)
        // After three seconds of demo mode the timer reads 00:03 and the reading is somewhere in
        // 95..125.
        idle(3)
        assertEquals("00:03", text(R.id.timer_text_value))
        assertTrue(text(R.id.heart_rate_text_value).toInt() in 95..125)
        assertTrue(shown(R.id.heart_rate_indicators))
        // Cancelling the scope stops the demo coroutine so it does not run on after the test.
        scope.cancel()
    }

    @Test
    fun darkThemeStaysForTheStatesShownAfterIt() {
        box.showActiveState(null)
        box.updateCardBackground(true)
        // The active state is shown again after switching to dark, to check that the dark look is
        // kept for later states.
        box.showActiveState(null)
        assertEquals(0f, box.findViewById<View>(R.id.card_content).elevation)
        assertEquals(R.drawable.heart_rate_box_filled_dark, box.getBackgroundResId(HeartRateBoxView.BackgroundOption.FILLED))
    }

    @Test
    fun dashesWhileNoHeartRateIsKnownStopWhenTheBoxIsDetached() {
        // The box is placed in an activity so that removing it really detaches it from a window.
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(box)
        box.showActiveState(null)
        box.updateHeartRate(0)
        // A reading of 0 starts the placeholder animation, which runs for 250 ms before the box is
        // detached.
        shadowOf(context.mainLooper).idleFor(Duration.ofMillis(250))
        (box.parent as ViewGroup).removeView(box)
        val shown = text(R.id.heart_rate_text_value)
        idle(1)
        // The text stays the same for a second after detaching, so detaching stopped the updates.
        assertEquals(shown, text(R.id.heart_rate_text_value))
    }
}
