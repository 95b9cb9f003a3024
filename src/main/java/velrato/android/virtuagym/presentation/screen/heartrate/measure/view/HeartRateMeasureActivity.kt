/*
 * On create, a kept draft wins: it is opened as the result, and this screen finishes before its
 * layout is set. Otherwise each resume connects HeartRateMonitorStandIn after the pager's layout,
 * and each pause disconnects it. Every reading is stamped, added to readings, posted on
 * HeartRateMeasureBus and shown on the zone bar; the session start is posted before the first
 * reading. Stop posts the pause, turns readings into a draft and hands it to openResult.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measure.view

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.ViewPager
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.features.heartrate.domain.model.HeartRateZone
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.features.heartrate.domain.model.HeartRate
import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.stubs.device.HeartRateMonitorStandIn
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.heartrate.measure.HeartRateMeasureBus
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.pager.HeartRateViewPagerAdapter
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.pager.graph.view.HeartRateGraphPageFragment
import velrato.android.virtuagym.presentation.screen.heartrate.measurement.presenter.HeartRateMeasurementDraftStore
import velrato.android.virtuagym.presentation.screen.heartrate.measurement.presenter.HeartRateMeasurementPresenter
import velrato.android.virtuagym.presentation.screen.heartrate.measurement.view.HeartRateMeasurementActivity
import velrato.android.virtuagym.presentation.screen.heartrate.measurement.view.HeartRateMeasurementDraftData
import velrato.android.virtuagym.pro.wenterprisessl.R
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Measures the heart rate from the monitor: the graph page and the zone bar follow its readings; stop ends the
 * measurement and opens its result. An unsaved result left earlier is opened again instead.
 */
class HeartRateMeasureActivity : BaseActivity() {

    /**
     * Both are injected in onCreate, before restore is called.
     */
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var draftStore: HeartRateMeasurementDraftStore

    /**
     * Kept across pauses, so a reconnect continues the same measurement.
     */
    private val readings = ArrayList<HeartRate>()
    // Readings are stamped on the monotonic clock from here, so a change of the wall clock does not bend the graph.
    private val startMillis = System.currentTimeMillis()
    private val startElapsed = SystemClock.elapsedRealtime()
    /**
     * Set only when no draft was restored.
     */
    private lateinit var zoneBar: HeartRateZoneBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.obtain(this).inject(this)
        val draft = draftStore.restore()
        if (draft != null) {
            openResult(draft)
            // Skips the layout, because openResult has already finished the activity.
            return
        }
        setContentView(R.layout.activity_heart_rate_measure)
        zoneBar = findViewById(R.id.zone_bar)
        findViewById<ViewPager>(R.id.pager).adapter = HeartRateViewPagerAdapter(supportFragmentManager).apply {
            // One page, the graph, which listens to the bus.
            fragments = listOf(HeartRateGraphPageFragment())
        }
        findViewById<View>(R.id.button_stop).setOnClickListener { endMeasurement() }
    }

    override fun onResume() {
        super.onResume()
        // Connects once the pager has laid out its page, so the page hears the session start.
        if (!isFinishing) findViewById<View>(R.id.pager).post {
            // Checked again because the posted block may run after onPause; connecting then would
            // bypass onPause's disconnect.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) HeartRateMonitorStandIn.connect { onHeartRate(it) }
        }
    }

    override fun onPause() {
        super.onPause()
        // Each resume reconnects, so a paused screen receives no readings.
        HeartRateMonitorStandIn.disconnect()
    }

    private fun onHeartRate(bpm: Int) {
        // Checked before the add, so the start is posted once, with the first reading.
        if (readings.isEmpty()) HeartRateMeasureBus.postSessionStarted()
        // Example: if the screen started at wall time 1,000,000 ms, a reading 5,000 ms later on
        // the elapsed clock is stamped 1,005,000.
        readings.add(HeartRate(bpm, Timestamp.fromMillis(startMillis + SystemClock.elapsedRealtime() - startElapsed)))
        // A copy, so subscribers keep a snapshot that later readings do not change.
        HeartRateMeasureBus.postHeartRateValues(readings.toList())
        zoneBar.setHeartRate(bpm)
        // The percentage HeartRateZone.getZone uses, so the pin lit is the reading's zone.
        zoneBar.setPercentage(HeartRateZone.getPercentage(bpm, userDetails.getMaxHeartRate()).coerceIn(0, 100))
    }

    private fun endMeasurement() {
        HeartRateMeasureBus.postSessionPaused()
        HeartRateMonitorStandIn.disconnect()
        // Measured from the first to the last reading and floored to whole seconds: readings
        // 125,900 ms apart give 125. No readings give 0.
        val seconds = if (readings.isEmpty()) 0L else (readings.last().timestamp.millis - readings.first().timestamp.millis) / 1000
        // A missing or zero local id becomes null, and the definition id defaults to 0. valueOf
        // throws unless the monitor's model string names a ZallaFenDevice.Model constant.
        openResult(HeartRateMeasurementDraftData(intent.getLongExtra(EXTRA_ACTIVITY_LOCAL_ID, 0).takeIf { it > 0 },
            intent.getLongExtra(EXTRA_ACTIVITY_DEFINITION_REMOTE_ID, 0), Duration(seconds.toInt(), TimeUnit.SECONDS),
            HeartRateMeasurementPresenter.toValuesString(readings), ZallaFenDevice.Model.valueOf(HeartRateMonitorStandIn.model)))
    }

    /** Opens the result of the measurement as a draft, in place of this screen. */
    private fun openResult(draft: HeartRateMeasurementDraftData) {
        // The draft's fields become the result screen's extras, with a null local id sent as 0.
        // extra_is_draft is always true here.
        startActivity(Intent(this, HeartRateMeasurementActivity::class.java)
            .putExtra("extra_device_model", draft.device)
            .putExtra(EXTRA_ACTIVITY_DEFINITION_REMOTE_ID, draft.activityDefinitionRemoteId)
            .putExtra(EXTRA_ACTIVITY_LOCAL_ID, draft.activityLocalId ?: 0L)
            .putExtra("extra_is_draft", true)
            .putExtra("extra_duration", draft.durationSeconds)
            .putExtra("extra_heart_rate_values", draft.heartRateValues))
        // Removes this screen, so going back does not return to it.
        finish()
    }

    companion object {
        /**
         * Also used as extra keys on the result screen's intent.
         */
        const val EXTRA_ACTIVITY_DEFINITION_REMOTE_ID = "extra_activity_definition_remote_id"
        const val EXTRA_ACTIVITY_LOCAL_ID = "extra_activity_local_id"
    }
}
