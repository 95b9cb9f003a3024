/*
 * attachView takes the measurement from the View's getters and keeps it as a draft when the screen
 * says it is one. It then fills the graph, the lowest, average and highest rate, the title and the
 * duration. onSaveClicked writes the activity row and then its heart-rate session in one Rx chain;
 * on success it clears the draft and closes. Readings travel between screens in the text form made
 * by toValuesString and read by parseValues. attachView must run before the other methods, since
 * view is lateinit.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measurement.presenter

import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription
import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionDataMapper
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityheartratesession.ActivityHeartRateSession
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.progress.detail.model.graph.GraphEntry
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.features.heartrate.domain.model.HeartRate
import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.virtuagym.presentation.screen.heartrate.measurement.view.HeartRateMeasurementDraftData
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/** The result of a heart-rate measurement: its graph, lowest, average and highest rate; a draft can be saved as a done activity. */
class HeartRateMeasurementPresenter @Inject constructor() : Presenter() {

    /**
     * The getters supply the measurement; the other methods show results or change the screen.
     */
    interface View {
        fun showBackArrow()
        fun showCancel()
        fun showMeasurementView()
        fun showZoneInfo()
        fun setGraphEntries(entries: List<GraphEntry>)
        fun setMinHeartRate(heartRate: Int)
        fun setAverageHeartRate(heartRate: Int)
        fun setMaxHeartRate(heartRate: Int)
        fun setActivityTitle(title: String?)
        fun setActivitySubtitle(subtitle: String?)
        fun setGraphMinValue(minimum: Int)
        fun loadThumbnail(imageUrl: String?)
        fun setActivityInfoResult(activityInfo: ActivityInfo?)
        fun getDeviceModel(): ZallaFenDevice.Model
        fun getActivityDefinitionRemoteId(): Long
        fun getActivityLocalId(): Long
        fun isDraft(): Boolean
        fun getDuration(): Int
        fun getHeartRateValues(): String
        fun showSaveButton()
        fun hideSaveButton()
        fun closeActivity()
    }

    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor
    @Inject lateinit var dialogFactory: DialogFactory
    @Inject lateinit var draftStore: HeartRateMeasurementDraftStore
    @Inject lateinit var heartRateSessionDataMapper: ActivityHeartRateSessionDataMapper
    @Inject lateinit var userDetails: UserDetails

    /**
     * Set by attachView.
     */
    lateinit var view: View
    /**
     * Holds the save chain's subscription.
     */
    val subscriptions = CompositeSubscription()
    /**
     * Starts false, so the first toggleInfo shows the zone info.
     */
    var isShowingInfo = false
        private set

    fun attachView(view: View) {
        this.view = view
        // A draft gets cancel and save; a saved measurement gets only a back arrow.
        if (view.isDraft()) {
            // Kept until it is saved or dropped, so leaving the app does not lose the measurement.
            draftStore.keep(HeartRateMeasurementDraftData(view.getActivityLocalId().takeIf { it > 0 }, view.getActivityDefinitionRemoteId(),
                Duration(view.getDuration(), TimeUnit.SECONDS), view.getHeartRateValues(), view.getDeviceModel()))
            view.showCancel()
            view.showSaveButton()
        } else {
            view.showBackArrow()
            view.hideSaveButton()
        }

        // With no readable readings, the graph and the three rates are left untouched.
        val values = parseValues(view.getHeartRateValues())
        if (values.isNotEmpty()) {
            val start = values.first().timestamp.millis
            // x is seconds since the first reading: a reading 4,500 ms later plots at 4.5.
            view.setGraphEntries(values.map { GraphEntry((it.timestamp.millis - start) / 1000f, it.value.toFloat()) })
            view.setMinHeartRate(values.minOf { it.value })
            // Rounded half up: readings 60 and 61 average 60.5 and show 61.
            view.setAverageHeartRate(Math.round(values.map { it.value }.average()).toInt())
            view.setMaxHeartRate(values.maxOf { it.value })
            // The graph's bottom is the lowest reading.
            view.setGraphMinValue(values.minOf { it.value })
        }
        view.setActivityTitle(findActivityName(view.getActivityDefinitionRemoteId()))
        val duration = Duration(view.getDuration(), TimeUnit.SECONDS)
        // Seconds are padded to two digits, so 2 and 5 show as 2:05.
        view.setActivitySubtitle("%d:%02d".format(duration.minutes(), duration.remainingSeconds))
        view.loadThumbnail(null)
    }

    fun toggleInfo() {
        isShowingInfo = !isShowingInfo
        if (isShowingInfo) view.showZoneInfo() else view.showMeasurementView()
    }

    /**
     * Stores the measured activity as done (the given one, or a new one of the definition) with the measured duration, and
     * its readings as its heart-rate session (sent on the next sync), and closes with it as the result.
     */
    fun onSaveClicked() {
        // Hidden before the save starts, so it cannot be tapped again while the save runs.
        view.hideSaveButton()
        val activity = Activity().apply {
            actDefId = view.getActivityDefinitionRemoteId()
            userId = userDetails.getUserId()
            done = true
            setDuration(Duration(view.getDuration(), TimeUnit.SECONDS))
            markDirty()
        }
        val readings = parseValues(view.getHeartRateValues())
        // The session insert needs the row's local id, so it runs after the activity is stored;
        // map keeps the saved activity as the chain's result.
        subscriptions.add(SaveMeasuredActivity(view.getActivityLocalId(), activity).toSingle()
            .flatMap { saved -> heartRateSessionDataMapper.insert(ActivityHeartRateSession(activityLocalId = saved.localId!!, heartRateValues = readings)).map { saved } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Cleared only on success; after an error, handled by OnErrorLogException, the
                // draft stays kept and the save button stays hidden.
                draftStore.clear()
                // The definition carries only its id; its other fields are empty.
                view.setActivityInfoResult(ActivityInfo(it, ActivityDefinition(it.actDefId, "", 0, null, null)))
                view.closeActivity()
            }, OnErrorLogException()))
    }

    /** Drops the unsaved measurement and leaves. */
    fun discardDraft() {
        // Called from LeavingWarningListener when the leaving warning is confirmed.
        draftStore.clear()
        view.closeActivity()
    }

    /**
     * Null when no actdef row has that id. The id is bound as a query argument, and use closes the
     * cursor.
     */
    private fun findActivityName(definitionRemoteId: Long): String? =
        CommonInjector.get().db().rawQuery("SELECT name FROM actdef WHERE actdefid = ?", arrayOf(definitionRemoteId.toString())).use {
            if (it.moveToFirst()) it.getString(0) else null
        }

    /**
     * Writes the row as an AsyncDatabaseOperation and returns the activity with its local id set.
     */
    private class SaveMeasuredActivity(private val localId: Long, private val activity: Activity) : AsyncDatabaseOperation<Activity>() {
        override fun run(): Activity {
            if (localId > 0) {
                // An existing row keeps its other columns; only done, dirty, duration and modified
                // change.
                database.execSQL("UPDATE actinst SET done = 1, dirty = 1, duration = ?, modified = ? WHERE _id = ?", arrayOf<Any>(activity.duration, activity.modified.millis, localId))
                activity.localId = localId
            } else {
                // insertOrThrow throws when the insert fails, so the stored id is never the -1
                // that insert would return.
                activity.localId = database.insertOrThrow("actinst", null, ActivityMapper().toContentValues(activity))
            }
            return activity
        }
    }

    /**
     * Example: readings of 72 bpm at 1000 ms and 75 bpm at 2000 ms give "1000:72,2000:75", which
     * parseValues reads back.
     */
    companion object {
        /** Readings as "millis:bpm" pairs joined by commas, the form the measurement hands to this screen. */
        fun toValuesString(values: List<HeartRate>): String = values.joinToString(",") { "${it.timestamp.millis}:${it.value}" }

        /**
         * Example: "1000:72, x,2000:" yields one reading, 72 bpm at 1000 ms. Parts without a
         * number are dropped, and an empty text gives an empty list.
         */
        fun parseValues(text: String): List<HeartRate> = text.split(',').mapNotNull {
            val parts = it.split(':')
            // Spaces around either number are trimmed.
            val millis = parts[0].trim().toLongOrNull()
            val bpm = parts.getOrNull(1)?.trim()?.toIntOrNull()
            if (millis != null && bpm != null) HeartRate(bpm, Timestamp.fromMillis(millis)) else null
        }
    }
}
