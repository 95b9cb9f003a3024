/*
 * Robolectric tests of the heart-rate measure screen, the result screen it leads to, the zone bar,
 * and saving and syncing a result. setUp sets the user's maximum heart rate to 200, so percentages
 * and zones below are fractions of 200 unless a test changes it, and clears queued monitor
 * readings. Result screens are opened straight from resultIntent, which builds the extras the
 * measure screen passes on, readings given as comma-separated millis:bpm pairs. Zone checks take
 * the tallest pin in the bar and compare its background color to the zone's color resource. The
 * draft test depends on HeartRateMeasurementDraftStore keeping an unsaved result between screens.
 */
package velrato.android.virtuagym.presentation.screen.heartrate

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.injection.CommonInjector
import velrato.android.features.heartrate.domain.model.HeartRateZone
import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.stubs.device.HeartRateMonitorStandIn
import velrato.android.stubs.server.ApiServerStandIn
import velrato.android.virtuagym.presentation.screen.checkinbarcode.waitFor
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.HeartRateGraphView
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.HeartRateMeasureActivity
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.HeartRateZoneBar
import velrato.android.virtuagym.presentation.screen.heartrate.measurement.presenter.HeartRateMeasurementDraftStore
import velrato.android.virtuagym.presentation.screen.heartrate.measurement.view.HeartRateMeasurementActivity
import velrato.android.virtuagym.pro.wenterprisessl.R
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HeartRateScreensTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        VelratoAppBase.prefs().put(UserDetails.MAX_HEART_RATE, 200)
        HeartRateMonitorStandIn.clear()
    }

    /**
     * Duration 65 is in seconds and definition 7 is the activity; draft true keeps the Save button
     * shown, false hides it.
     */
    private fun resultIntent(values: String, draft: Boolean) = Intent(app, HeartRateMeasurementActivity::class.java)
        .putExtra("extra_device_model", ZallaFenDevice.Model.PULSE).putExtra("extra_is_draft", draft)
        .putExtra("extra_activity_definition_remote_id", 7L).putExtra("extra_duration", 65).putExtra("extra_heart_rate_values", values)

    /**
     * Up to 300 rounds of idling, checking and sleeping 10 ms, about 3 s; on timeout it returns
     * quietly and the next assertion reports the failure.
     */
    private fun waitUntil(condition: () -> Boolean) {
        repeat(300) { ShadowLooper.idleMainLooper(); if (condition()) return; Thread.sleep(10) }
    }

    /**
     * parent 0 searches the whole content view; otherwise only inside the given container, needed
     * where included layouts reuse child ids such as bpm and percentage.
     */
    private fun Activity.text(id: Int, parent: Int = 0) =
        (if (parent == 0) findViewById<View>(android.R.id.content) else findViewById(parent)).findViewById<TextView>(id).text.toString()

    /**
     * The small_circle background is a GradientDrawable whose fill is a ColorStateList;
     * defaultColor reads that fill.
     */
    private fun Activity.dotColor(circle: Int) =
        (findViewById<View>(circle).findViewById<View>(R.id.small_circle).background as GradientDrawable).color!!.defaultColor

    private fun color(zone: HeartRateZone) = ContextCompat.getColor(app, zone.colorResId)

    @Test
    fun measurementRunsFromTheMonitorToASavedResult() {
        // Definition 7 is named Rowing so the result title can be checked.
        CommonInjector.get().db().execSQL("INSERT INTO actdef (actdefid, name) VALUES (7, 'Rowing')")
        HeartRateMonitorStandIn.give(100, 150, 190)
        val measure = Robolectric.buildActivity(HeartRateMeasureActivity::class.java,
            Intent(app, HeartRateMeasureActivity::class.java).putExtra("extra_activity_definition_remote_id", 7L)).setup().get()
        // Three seconds of looper time let all three readings arrive, so the label shows the last,
        // 190.
        shadowOf(measure.mainLooper).idleFor(Duration.ofSeconds(3))
        assertEquals("190", measure.text(R.id.label_value))
        val graph = (measure as FragmentActivity).supportFragmentManager.fragments[0].requireView().findViewById<HeartRateGraphView>(R.id.graph)
        // Graph x values are milliseconds since the first reading: 0 first, about 2000 for the
        // third, with 100 ms slack.
        assertTrue(graph.points.first().x == 0f && graph.points.last().x in 2000f..2100f)
        assertEquals(listOf(100f, 150f, 190f), graph.points.map { it.y })

        measure.findViewById<View>(R.id.button_stop).performClick()
        assertTrue(measure.isFinishing)
        val intent = shadowOf(measure).nextStartedActivity
        // Duration is in whole seconds: readings over about 2000 ms give 2.
        assertEquals(2, intent.getIntExtra("extra_duration", -1))
        val result = Robolectric.buildActivity(HeartRateMeasurementActivity::class.java, intent).setup().get()
        // The average (100 + 150 + 190) / 3 = 146.67 is shown as 147.
        assertEquals(listOf("100", "147", "190"), listOf(R.id.heart_rate_min, R.id.heart_rate_avg, R.id.heart_rate_max).map { result.text(R.id.bpm, it) })
        // 190 of the maximum 200 is 95 %.
        assertEquals("95", result.text(R.id.percentage, R.id.heart_rate_max))
        assertEquals("Rowing" to "0:02", result.text(R.id.activity_title) to result.text(R.id.activity_subtitle))

        result.findViewById<View>(R.id.button_save).performClick()
        // Saving completes asynchronously, so the test waits for the finish rather than checking
        // it at once.
        waitUntil { result.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(result).resultCode)
        assertTrue(shadowOf(result).resultIntent.hasExtra("extra_activity_info"))
        CommonInjector.get().db().rawQuery("SELECT done, dirty FROM actinst WHERE actdefid = 7", null).use {
            assertTrue(it.moveToFirst()); assertEquals(1 to 1, it.getInt(0) to it.getInt(1))
        }
        // A saved result leaves no draft behind.
        assertNull(HeartRateMeasurementDraftStore().restore())
    }

    @Test
    fun aSavedMeasurementIsStoredWithItsReadingsAndSentByTheNextSync() {
        // The server is started before the screen so the sync below can reach it; shutdown runs in
        // finally.
        val server = ApiServerStandIn().start()
        try {
            val result = Robolectric.buildActivity(HeartRateMeasurementActivity::class.java, resultIntent("100000:120,101000:150", true)).setup().get()
            result.findViewById<View>(R.id.button_save).performClick()
            waitUntil { result.isFinishing }
            val (localId, duration) = CommonInjector.get().db().rawQuery("SELECT _id, duration FROM actinst WHERE actdefid = 7", null).use {
                assertTrue(it.moveToFirst()); it.getLong(0) to it.getInt(1)
            }
            assertEquals(65, duration)

            val sync = CommonInjector.get().syncWorkerManager().startSync(0)
            waitFor { sync.isUnsubscribed }
            // The sync gives the stored activity its remote actinstid, and the session sent must
            // point at that id.
            val remoteId = CommonInjector.get().db().rawQuery("SELECT actinstid FROM actinst WHERE _id = ?", arrayOf(localId.toString())).use { it.moveToFirst(); it.getLong(0) }
            val sent = server.collection(ApiServerStandIn.HEART_RATE_SESSION).values.single()
            assertEquals(remoteId, sent.getLong("act_inst_id"))
            // Reading times go out in seconds: 100000 ms becomes 100 and 101000 ms becomes 101,
            // each with its bpm value.
            assertEquals(listOf(120 to 100L, 150 to 101L), sent.getJSONArray("heart_rate_values").let { a ->
                (0 until a.length()).map { a.getJSONObject(it).getInt("value") to a.getJSONObject(it).getLong("timestamp") } })
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun theZoneBarLightsTheZoneOfTheReadingAtAZoneEdge() {
        // 129 of 185 is 69.7 %: LIGHT, not the MODERATE a rounded 70 % would light.
        VelratoAppBase.prefs().put(UserDetails.MAX_HEART_RATE, 185)
        HeartRateMonitorStandIn.give(129)
        val measure = Robolectric.buildActivity(HeartRateMeasureActivity::class.java).setup().get()
        // One second of looper time lets the single queued reading arrive.
        shadowOf(measure.mainLooper).idleFor(Duration.ofSeconds(1))
        val pins = measure.findViewById<HeartRateZoneBar>(R.id.zone_bar).findViewById<LinearLayout>(R.id.bar)
        // maxByOrNull returns the first index on ties, so exactly one pin must stand tallest.
        val raised = (0 until pins.childCount).maxByOrNull { pins.getChildAt(it).findViewById<View>(R.id.pin).layoutParams.height }!!
        assertEquals(color(HeartRateZone.LIGHT), (pins.getChildAt(raised).findViewById<View>(R.id.pin).background as ColorDrawable).color)
    }

    @Test
    fun resultShowsEachValueInItsZoneAndTheZoneInfo() {
        val result = Robolectric.buildActivity(HeartRateMeasurementActivity::class.java, resultIntent("0:100,1000:120,2000:190", false)).setup().get()
        // Against 200: min 100 is 50 % EASY, average (100 + 120 + 190) / 3 is about 68 % LIGHT,
        // max 190 is 95 % MAX.
        assertEquals(listOf(color(HeartRateZone.EASY), color(HeartRateZone.LIGHT), color(HeartRateZone.MAX)),
            listOf(R.id.heart_rate_min, R.id.heart_rate_avg, R.id.heart_rate_max).map { result.dotColor(it) })
        // A result opened with draft false has no Save button.
        assertEquals(View.GONE, result.findViewById<View>(R.id.button_save).visibility)

        val toolbar = result.findViewById<Toolbar>(R.id.toolbar)
        // The info menu item replaces the result with the zone list and changes the toolbar title.
        toolbar.menu.performIdentifierAction(R.id.menu_item_info, 0)
        assertEquals("Heart rate zones", toolbar.title)
        val info = result.findViewById<View>(R.id.heart_rate_info_container)
        val zoneRows = (info.findViewById<LinearLayout>(R.id.container))
        assertEquals(5, zoneRows.childCount)
        // The top zone row spans 90 % to 100 % of 200, that is 180 to 200; the last row is below
        // 60 %, that is 120.
        assertEquals("Max: maximum effort" to "180 - 200 BPM", zoneRows.getChildAt(0).let {
            it.findViewById<TextView>(R.id.range_title).text.toString() to it.findViewById<TextView>(R.id.range_bpm).text.toString() })
        assertEquals("< 120 BPM", zoneRows.getChildAt(4).findViewById<TextView>(R.id.range_bpm).text.toString())

        // While the zone info is shown, the first finish() only closes it and restores the title;
        // the second one finishes.
        result.finish()
        assertFalse(result.isFinishing)
        assertEquals("Heart rate", toolbar.title)
        result.finish()
        assertTrue(result.isFinishing)
    }

    @Test
    fun anUnsavedDraftIsRestoredUntilItIsDropped() {
        val draft = Robolectric.buildActivity(HeartRateMeasurementActivity::class.java, resultIntent("0:90,5000:120", true)).setup()
        // Destroying the draft screen without saving leaves the result in the draft store.
        draft.pause().stop().destroy()

        val measure = Robolectric.buildActivity(HeartRateMeasureActivity::class.java).setup().get()
        // With a draft stored, the measure screen finishes at once and starts the result screen
        // with the draft's extras.
        assertTrue(measure.isFinishing)
        val restored = shadowOf(measure).nextStartedActivity
        assertEquals("0:90,5000:120" to 65, restored.getStringExtra("extra_heart_rate_values") to restored.getIntExtra("extra_duration", 0))
        assertEquals(ZallaFenDevice.Model.PULSE, restored.getSerializableExtra("extra_device_model"))

        val result = Robolectric.buildActivity(HeartRateMeasurementActivity::class.java, restored).setup().get()
        assertEquals(View.VISIBLE, result.findViewById<View>(R.id.button_save).visibility)
        // Finishing an unsaved draft first asks for confirmation; confirming finishes the screen
        // and drops the draft.
        result.finish()
        assertFalse(result.isFinishing)
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(result.isFinishing)
        assertNull(HeartRateMeasurementDraftStore().restore())
    }

    @Test
    fun zoneBarRaisesAPinOfTheZoneOfThePercentage() {
        val bar = HeartRateZoneBar(androidx.appcompat.view.ContextThemeWrapper(app, R.style.AppTheme), Robolectric.buildAttributeSet().build())
        val pins = bar.findViewById<LinearLayout>(R.id.bar)
        // Percentages on both sides of the zone edges: 55 still EASY, 65 LIGHT, 75 MODERATE, 85
        // HIGH, 95 MAX.
        mapOf(30 to HeartRateZone.EASY, 55 to HeartRateZone.EASY, 65 to HeartRateZone.LIGHT, 75 to HeartRateZone.MODERATE,
            85 to HeartRateZone.HIGH, 95 to HeartRateZone.MAX).forEach { (percentage, zone) ->
            bar.setPercentage(percentage)
            // One second of looper time per value lets the bar's posted pin changes run before the
            // heights are read.
            shadowOf(app.mainLooper).idleFor(Duration.ofSeconds(1))
            val raised = (0 until pins.childCount).maxByOrNull { pins.getChildAt(it).findViewById<View>(R.id.pin).layoutParams.height }!!
            assertEquals("$percentage%", color(zone), (pins.getChildAt(raised).findViewById<View>(R.id.pin).background as ColorDrawable).color)
        }
    }
}
