/*
 * Shows the result of one heart rate measurement: a graph, min, average and max circles, the
 * activity's title, subtitle and thumbnail, and a heart rate zone overlay that fades in over it.
 * onCreate sets up the views, injects dependencies and only then attaches itself to the presenter,
 * which drives the screen through the View setters, while the getters hand back the launching
 * intent's extras. Closing always passes through finish, which first hides the zone overlay, then
 * asks drafts for confirmation, and only closeActivity really ends the screen. The chosen activity
 * info goes back to the caller inside the RESULT_OK intent.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measurement.view

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.extensions.applyBottomInsets
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.progress.detail.model.graph.GraphEntry
import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.heartrate.measurement.presenter.HeartRateMeasurementPresenter
import velrato.android.virtuagym.presentation.screen.heartrate.measurement.presenter.LeavingWarningListener
import velrato.android.virtuagym.pro.wenterprisessl.R
import kotlinx.android.synthetic.main.activity_heart_rate_measurement.*

import javax.inject.Inject

class HeartRateMeasurementActivity : BaseActivity(), HeartRateMeasurementPresenter.View {

    @Inject
    lateinit var presenter: HeartRateMeasurementPresenter

    @Inject
    lateinit var imageLoader: ImageLoader

    companion object {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_heart_rate_measurement)

        // Injection must run before anything touches the lateinit presenter or imageLoader,
        // including the click listener and attachView below.
        Injector.obtain(this).injectHeartRateMeasurementActivity(this)
        toolbar.setTitle(R.string.heart_rate_measurement_title)
        setSupportActionBar(toolbar)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, root_view)

        // Graph entries appear at once instead of animating in.
        graph.animationEnabled = false

        heart_rate_min.setLabelResId(R.string.min)
        heart_rate_avg.setLabelResId(R.string.average)
        heart_rate_max.setLabelResId(R.string.max)

        button_save.setOnClickListener {
            presenter.onSaveClicked()
        }

        container.applyBottomInsets()

        // Attached last, so every view and label is ready before the presenter starts calling the
        // View setters.
        presenter.attachView(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        toolbar.inflateMenu(R.menu.menu_heart_rate_measurement)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The info item flips between the measurement view and the zone overlay; any other item
        // goes to the base class.
        if (item.itemId == R.id.menu_item_info) {
            presenter.toggleInfo()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Pending presenter subscriptions are dropped every time the screen leaves the foreground.
        presenter.subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, so coming back to this screen counts as a new view.
        presenter.analyticsInteractor.trackScreen(AnalyticsScreen.HEART_RATE_RESULT)
    }

    override fun showBackArrow() {
        displayBackArrow(toolbar)
    }

    override fun showCancel() {
        displayCancel(toolbar)
    }

    override fun showMeasurementView() {
        toolbar.setTitle(R.string.heart_rate_measurement_title)
        // The overlay only fades to alpha 0 over 400 ms; it stays in the layout.
        heart_rate_info_container.animate()
                .alpha(0f)
                .setDuration(400)
                .start()
    }

    override fun showZoneInfo() {
        toolbar.setTitle(R.string.heart_rate_zones_title)
        heart_rate_info_container.animate()
                .alpha(1f)
                .setDuration(400)
                .start()
    }

    override fun setGraphEntries(entries: List<GraphEntry>) {
        graph.setEntries(entries)
    }

    override fun setMinHeartRate(heartRate: Int) {
        heart_rate_min.setHeartRate(heartRate)
    }

    override fun setAverageHeartRate(heartRate: Int) {
        heart_rate_avg.setHeartRate(heartRate)
    }

    override fun setMaxHeartRate(heartRate: Int) {
        heart_rate_max.setHeartRate(heartRate)
    }

    override fun setActivityTitle(title: String?) {
        activity_title.text = title
    }

    override fun setActivitySubtitle(subtitle: String?) {
        activity_subtitle.text = subtitle
    }

    override fun setGraphMinValue(minimum: Int) {
        // The axis starts 10 below the lowest value, so with a minimum of 62 it begins at 52 and
        // the lowest point sits above the bottom edge.
        graph.axisRight.setAxisMinValue(minimum - 10f)
    }

    override fun loadThumbnail(imageUrl: String?) {
        val builder = imageLoader.load(imageUrl, ImageQualityPath.ACTIVITY_THUMB_180_180)
        builder.fit(R.dimen.list_item_height_activity_thumb, R.dimen.list_item_height_activity_thumb)
        builder.defaultImage(R.drawable.ic_activity_default)
        builder.into(thumbnail)
    }

    override fun setActivityInfoResult(activityInfo: ActivityInfo?) {
        // The launching intent itself is returned as the result, so the caller gets its own extras
        // back plus extra_activity_info.
        intent.putExtra("extra_activity_info", activityInfo)
        setResult(Activity.RESULT_OK, intent)
    }

    /**
     * Requires extra_device_model; without it the cast to the non-null type throws.
     */
    override fun getDeviceModel(): ZallaFenDevice.Model = intent.getSerializableExtra("extra_device_model") as ZallaFenDevice.Model

    /**
     * Missing extras fall back to 0 here and below, to false for the draft flag and to an empty
     * string for the heart rate values.
     */
    override fun getActivityDefinitionRemoteId(): Long = intent.getLongExtra("extra_activity_definition_remote_id", 0)

    override fun getActivityLocalId(): Long = intent.getLongExtra("extra_activity_local_id", 0)

    override fun isDraft(): Boolean = intent.getBooleanExtra("extra_is_draft", false)

    override fun getDuration(): Int = intent.getIntExtra("extra_duration", 0)

    override fun getHeartRateValues(): String = intent.getStringExtra("extra_heart_rate_values") ?: ""

    override fun showSaveButton() {
        button_save.show()
    }

    override fun hideSaveButton() {
        button_save.hide()
    }

    /**
     * Back navigation and finish calls land here, and this method never ends the screen itself: an
     * open overlay is just hidden, a draft gets a warning dialog whose listener holds the
     * presenter, and otherwise closeActivity does the closing.
     */
    override fun finish() {
        if (presenter.isShowingInfo) {
            presenter.toggleInfo()
        } else {
            if (presenter.view.isDraft()) {
                val dialog = presenter.dialogFactory.createPromptDialog(R.string.warning, R.string.heart_rate_leaving_warning)
                dialog.listener = LeavingWarningListener(presenter)
                dialog.show()
            } else {
                presenter.view.closeActivity()
            }
        }
    }

    override fun closeActivity() {
        // The real finish, reached only through closeActivity.
        super.finish()

        // Only non-draft results slide out to the right.
        if (!isDraft()) {
            overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
        }
    }
}
