/*
 * Robolectric tests of the heart-rate card on the day view of the training details screen. Each
 * test opens TrainingDetailsActivity for the day of noon, waits for the presenter to load its
 * rows, then inspects the views inside heart_rate_box. Commands the screen sends to
 * ZallaFenHeartRateSessionService are not run on their own: deliver() takes each started-service
 * intent from the application shadow and hands it to one service instance, so it must follow every
 * click that starts or stops tracking. The session state and the queued monitor readings are held
 * at class level, so setUp resets both before each test.
 */
package velrato.android.virtuagym.presentation.screen.diary

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import velrato.android.activity_core.activity
import velrato.android.activity_core.storeActivities
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.features.zallafen.domain.bond.ZallaFenBondInteractor
import velrato.android.features.zallafen.domain.heartrate.ZallaFenHeartRateSessionService
import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.stubs.device.HeartRateMonitorStandIn
import velrato.android.virtuagym.presentation.screen.checkinbarcode.waitFor
import velrato.android.virtuagym.presentation.screen.diary.detail.presenter.TrainingDetailsPresenter.DisplayState
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity
import velrato.android.virtuagym.pro.wenterprisessl.R
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TrainingDetailsHeartRateTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Start of the day of the fixed timestamp plus 12 * 3600 = 43,200 seconds; activities stored
     * at this second fall on the day the screen is opened for.
     */
    private val noon = Timestamp.fromSeconds(1_700_000_000L).startOfDay().seconds + 12 * 3600
    /**
     * Lazy, so the service is created only when a test first delivers a command; create() alone is
     * run, and later intents reach it only through deliver().
     */
    private val service by lazy { Robolectric.buildService(ZallaFenHeartRateSessionService::class.java).create().get() }

    @Before
    fun setUp() {
        ZallaFenHeartRateSessionService.sessionState.value = HeartRateSessionState()
        HeartRateMonitorStandIn.model = "PULSE"
        HeartRateMonitorStandIn.clear()
    }

    @After
    fun tearDown() = HeartRateMonitorStandIn.disconnect()

    /**
     * setup() drives the activity through create, start and resume before get() returns it, so the
     * presenter has already begun loading.
     */
    private fun open() = Robolectric.buildActivity(TrainingDetailsActivity::class.java, Intent()
        .putExtra(TrainingDetailsActivity.EXTRA_DISPLAY_STATE, DisplayState.DAY)
        .putExtra(TrainingDetailsActivity.EXTRA_TIMESTAMP, Timestamp.fromSeconds(noon))).setup().get()

    /** Hands the commands the screen sent to the heart-rate session service. */
    private fun deliver() {
        // nextStartedService yields null once no started intents are left, which leaves the loop
        // through return; each intent is passed with flags 0 and start id 1.
        while (true) service.onStartCommand(shadowOf(app).nextStartedService ?: return, 0, 1)
    }

    /**
     * Advancing the main looper by exactly one monitor interval is what lets the next queued
     * reading arrive.
     */
    private fun nextReading() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(HeartRateMonitorStandIn.intervalMillis))

    /**
     * True only for VISIBLE, so GONE and INVISIBLE both count as hidden.
     */
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun trainingDetailsOpensWithTheHeartRateCardExceptWhenEmpty() {
        val empty = open()
        // With nothing stored the presenter's rows stay empty and no_content shows; the heart-rate
        // box must then be GONE.
        waitFor { empty.presenter.rows.isEmpty() && empty.findViewById<View>(R.id.no_content).visibility == View.VISIBLE }
        assertEquals(View.GONE, empty.findViewById<View>(R.id.heart_rate_box).visibility)

        storeActivities(activity(8, seconds = noon))
        val screen = open()
        waitFor { screen.presenter.rows.size == 1 }
        val box = screen.findViewById<View>(R.id.heart_rate_box)
        assertEquals(View.VISIBLE, box.visibility)
        // With an activity but no bonded monitor the box shows the track prompt and hides the
        // record button.
        assertTrue(box.shown(R.id.heart_rate_text_track) && !box.shown(R.id.heart_rate_record_button))
    }

    @Test
    fun aRecordingShowsTheActiveCardWithARunningTimer() {
        ZallaFenBondInteractor(app).bond(ZallaFenDevice.Model.PULSE, HeartRateMonitorStandIn.name, HeartRateMonitorStandIn.address)
        // Four readings are queued; nextReading() advances one interval at a time.
        HeartRateMonitorStandIn.give(110, 120, 130, 140)
        storeActivities(activity(8, seconds = noon))
        val screen = open()
        waitFor { screen.presenter.rows.size == 1 }
        val box = screen.findViewById<View>(R.id.heart_rate_box)
        try {
            box.findViewById<View>(R.id.card_content).performClick()
            // The tap sends a command to the session service; deliver() runs it so the card can
            // react before the wait below.
            deliver()
            waitFor { box.shown(R.id.heart_rate_record_button) }

            box.findViewById<View>(R.id.heart_rate_record_button).performClick()
            deliver()
            nextReading()
            val timer = box.findViewById<TextView>(R.id.timer_text_value)
            waitFor { timer.text.isNotEmpty() }
            // The first reading comes right after recording starts, so the timer shows 00:00.
            assertEquals("00:00", timer.text.toString())
            assertTrue(box.shown(R.id.timer_text_value) && box.shown(R.id.heart_rate_indicators) && !box.shown(R.id.heart_rate_record_button))

            // A second later the next reading comes and the timer has moved on.
            Thread.sleep(1100)
            // After 1.1 s of real sleep and one more interval the timer must read 00:01 to 00:09;
            // the wait excludes a stale 00:00.
            nextReading()
            waitFor { timer.text.toString() != "00:00" }
            assertTrue(timer.text.toString(), Regex("00:0[1-9]").matches(timer.text))
        } finally {
            // In finally so a failed assertion still stops the session and delivers the stop
            // command before the next test.
            ZallaFenHeartRateSessionService.stopTracking(app)
            deliver()
        }
    }
}
