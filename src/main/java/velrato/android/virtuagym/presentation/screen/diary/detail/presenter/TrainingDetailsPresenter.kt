/*
 * Presents one training's activities. reloadContent reads them into items on Dispatchers.IO, by
 * plan instance when the view gives plan ids and by day otherwise. updateView then groups items
 * into rows and fills the header, counters and buttons. Every change writes to the database and
 * sets hasChanges; some changes then reload, others update the lists in place or close the screen.
 * After a swipe or an add on a plan workout, the affected activities are kept so a follow-up
 * dialog can copy the change to the plan day's later days. view must be the screen's Activity,
 * because activity casts it.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

import android.app.Activity
import android.content.Intent
import androidx.core.util.Pair
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rx.Single
import rx.subscriptions.CompositeSubscription
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activity.operation.DeleteActivitiesByRemoteActivityIdAndPlanDayInFuture
import velrato.android.activity_core.domain.db.activity.operation.InsertActivities
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.model.activity.Activity as FitnessActivity
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.Presenter
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.features.heartrate.domain.model.HeartRateZone
import velrato.android.features.heartrate.presentation.widget.clubsharingbutton.ClubSharingButton
import velrato.android.features.zallafen.domain.heartrate.ZallaFenHeartRateSessionService
import velrato.android.features.zallafen.presentation.heartratebox.HeartRateSessionStateHelper
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.LinkedActivitiesListItemGrouper
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesDiaryDayListItem
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.activity.player.view.ActivityPlayerActivity
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserActivity
import velrato.android.virtuagym.presentation.screen.diary.detail.ActivityDiaryDayBus
import velrato.android.virtuagym.presentation.screen.diary.detail.model.DeleteTrainingOption
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryWorkoutItem
import velrato.android.virtuagym.pro.wenterprisessl.R
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The activities of a training (a day, a plan day, a workout, an external or a single training):
 * loads them from the actinst table, checks them done or undone, edits, adds, reorders and deletes
 * them, and deletes the whole training.
 */
class TrainingDetailsPresenter @Inject constructor(
    val navigator: Navigator,
    val analyticsInteractor: FirebaseAnalyticsInteractor,
    val bus: ActivityDiaryDayBus,
    val clubFeatures: ClubFeatures,
    val syncWorkerManager: SyncWorkerManager,
    val userDetails: UserDetails,
    private val activityRepository: ActivityRepository,
    private val activityDataMapper: ActivityDataMapper
) : Presenter() {

    /** What the screen shows, given by its caller. */
    enum class DisplayState(val technicalName: String) {
        DAY("day"), PLAN("plan_day"), WORKOUT("workout"), EXTERNAL("external"), SINGLE("single")
    }

    interface View {
        fun showActionModeMenu()
        fun hideActionModeMenu()
        fun scrollToBottom()
        fun scrollToTop()
        fun showCoverImageGradient()
        fun showDeleteTrainingConfirmation(confirmationResId: Int)
        fun showHeartRate(heartRate: Int)
        fun hideHeartRateBox()
        fun refreshHeartRateBox()
        fun setTitleText(title: String)
        fun setDurationText(durationFormatted: String)
        fun saveActivityTitle(title: String?)
        fun showDiscardRecordingConfirmation()
        fun setDiaryItemSelected(item: ActivityDiaryDayItem)
        fun showContent()
        fun getTitleForDay(): String
        fun onRestClicked(item: ActivityDiaryDayItem)
        fun onSpeedClicked(item: ActivityDiaryDayItem)
        fun onDistanceClicked(item: ActivityDiaryDayItem)
        fun onDurationClicked(item: ActivityDiaryDayItem)
        fun onSetClicked(item: ActivityDiaryDayItem, index: Int)
        fun onRestAfterSetClicked(item: ActivityDiaryDayItem, index: Int)
        fun onAddSetClicked(item: ActivityDiaryDayItem)
        fun updateDoneLabel(total: Int, done: Int)
        fun onOpenDiaryClicked()
        fun showCaloriesText(calories: Int)
        fun hideDeleteOption()
        fun showDeleteOption()
        fun showPercentageConfirmation(amount: Int, done: Int)
        fun getBottomMenu(): velrato.android.common.presentation.widget.menu.BottomMenu
        fun setDescription(description: String)
        fun setImage(imageId: String)
        fun showWebsocketState(state: HeartRateSessionState.WebsocketConnectionState)
        fun uncheckSelectAll()
        fun checkSelectAll()
        fun showBluetoothEnableFailed()
        fun hideFinishTrainingButton()
        fun showFinishTrainingButton()
        fun showMessageDialog(messageResId: Int)
        fun updateWorkoutItem(item: DiaryWorkoutItem?)
        fun getPlanDayCount(): Int
        fun setButtonState(buttonState: ClubSharingButton.ClubSharingButtonState)
        fun getWorkoutItem(): DiaryWorkoutItem?
        fun closeWithResult()
        fun closeScreen()
        fun showHeartRateBox()
        fun getExternalActivitiesText(amount: Int): String
        fun setItems(items: List<ListItem>)
        fun showMarkManuallyConfirmation()
        fun setToolbarTitle(withDeleteButton: Boolean)
        fun resetToolbar()
        fun getWorkoutTitle(): String?
        fun hideTrainingSummaryButton()
        fun showTrainingSummaryButton()
        fun getPlanInstanceIds(): Pair<Long, Long>
        fun showFitzonePermissionSheet()
        fun showFitzoneExplainSheet()
        fun isEditing(): Boolean
        fun showDeviceConnectionSheet()
        fun showRemovedActivitiesDialog(removedActivitiesNames: List<String>)
        fun showPlanActivitiesDialog(amountOfActivities: Int)
        fun showDoneState()
        fun showEmptyState()
        fun hideAllViews()
        fun getState(): DisplayState
        fun showReconnecting()
        fun hideRefresh()
        fun openEditor(selectedInputFieldType: ActivityEditorPresenter.InputFieldType, itemIndex: Int, editableDataModel: ActivityEditableData)
        fun setPlanDayTitle(planDayTitle: String)
        fun clearAdapter()
        fun openActivityInfo(activityId: String, thumbUrl: String, isFromPlan: Boolean, eventSource: AnalyticsScreen)
        fun getNewActivitiesAmount(): Int
        fun getPlanInstanceLocalId(): Long
        fun getPlanInstanceRemoteId(): Long
        fun showUnableToDeleteDialog()
        fun showDeleteOptions(resIds: List<Int>)
        fun enterActionMode(actionMode: ActivityDiaryDayItem.ActionMode)
        fun restoreDefaultState(delay: Long)
        fun getTimestamp(): Timestamp
        fun showDatePickerDialog(function: (Timestamp) -> Unit)
        fun showConfirmation(confirmationText: String)
        fun showHeartRateBoxInitialState()
        fun setClubSharingListener(enabled: Boolean)
        fun navigateToPlanDay()
        fun requestBluetoothPermissions()
        fun reorderItemAt(fromPosition: Int, toPosition: Int)
        fun removeItems(items: List<ListItem>)
        fun showHeartRateBoxRecordingState(zone: Int)
        fun showDuration(minutes: Int)
        fun getHeaderTitle(): String
        fun showHeartRateBoxConnectedState(zone: Int)
        fun showActivitiesDone(activitiesDone: Int, activitiesCount: Int)
    }

    /** The rows picked in the SELECT action mode. */
    class Selection {
        /**
         * Keeps insertion order and holds no duplicates by the items' equality. Its size is what
         * onSelectionChanged compares with items.size.
         */
        val items = LinkedHashSet<ActivityDiaryDayItem>()

        fun select(item: ActivityDiaryDayItem) {
            // The item's isSelected flag is kept equal to its membership in the set, so the row
            // can draw its selected state.
            item.isSelected = true
            items.add(item)
        }

        fun deselect(item: ActivityDiaryDayItem) {
            item.isSelected = false
            items.remove(item)
        }
    }

    class SelectionHolder {
        val selection = Selection()
    }

    /** The list density the user picked for activity lists; the app has the regular one. */
    enum class DisplayDensity(val technicalName: String) { REGULAR("regular") }

    class DisplayDensityInteractor {
        /**
         * Always REGULAR, the only density.
         */
        val density = DisplayDensity.REGULAR
    }

    /** A scanned code ([TrainingDetailsActivity.REQUEST_CODE_SCAN]) that names an activity definition id adds that activity to the training. */
    inner class QrCodeHandler {
        fun handleResult(requestCode: Int, resultCode: Int, intent: Intent?): Single<Unit> {
            // The scan text is trimmed and parsed as a Long: " 1234 " gives 1234, while
            // non-numeric text, an empty result or a null intent give null.
            val actDefId = intent?.getStringExtra("SCAN_RESULT")?.trim()?.toLongOrNull()
            // A cancelled scan or an unparsable code completes at once without adding anything.
            if (resultCode != Activity.RESULT_OK || actDefId == null) return Single.just(Unit)
            // fromCallable defers addActivity until the Single is subscribed, and it runs on the
            // subscribing thread.
            return Single.fromCallable { addActivity(ActivityEditableData(actDefId = actDefId)) }
        }
    }

    lateinit var view: View

    /** Shows the heart-rate session on the screen: it acts on the screen's activity. */
    val heartRateSessionStateHelper = HeartRateSessionStateHelper()
        get() = field.also { it.activity = activity }

    /**
     * Cast on each read, so any view that is not an Activity throws ClassCastException here.
     */
    val activity: Activity
        get() = view as Activity

    val navigatorZallaFen: Navigator
        get() = navigator

    val zallaFenHeartRateInteractor = velrato.android.features.zallafen.domain.heartrate.ZallaFenHeartRateInteractor()
    val displayDensityInteractor = DisplayDensityInteractor()
    /**
     * An inner class so that it can call this presenter's addActivity.
     */
    val qrCodeHandler = QrCodeHandler()
    val selectionHolder = SelectionHolder()
    val subscriptions = CompositeSubscription()

    /**
     * Must hold the listed options in the order shown, because onDeleteOptionSelected indexes it
     * by the tapped position.
     */
    val deleteTrainingOptions: MutableList<DeleteTrainingOption> = ArrayList()
    /**
     * Used by deleteTraining when no option has been picked.
     */
    var selectedDeleteTrainingOption = DeleteTrainingOption.DELETE_THIS_DAY
    /**
     * -1 means no drag position has been recorded. onItemDropped does nothing while either
     * position is negative or isItemMoved is false.
     */
    var dragFromPosition = -1
    var dragToPosition = -1
    var isItemMoved = false

    /** Something was stored, so the caller gets the (updated) intent back. */
    var hasChanges = false
        /**
         * Set by store, deleteTraining, addActivities and onActivitySwiped, and never reset by
         * this class.
         */
        private set
    /**
     * True from startHeartRateRecording until stopHeartRateSession.
     */
    var isRecordingStarted = false
        private set
    /**
     * Filled by the first updateView and reused afterwards, so a changed workout title is not
     * picked up. Setting it to null makes the next updateView choose again.
     */
    var cachedTitle: String? = null

    /** The rows shown, in their order. */
    var items: List<ActivityDiaryDayItem> = emptyList()
        private set

    /** The rows as shown: runs of activities linked to the next one in order are one row. */
    var rows: List<ListItem> = emptyList()
        private set
    /** The plan workout's activities removed from this day, which the user may also remove from its future days. */
    private var removed: List<FitnessActivity> = emptyList()
    /** The activities just added to a plan workout's day, which the user may also plan on its future days. */
    private var added: List<FitnessActivity> = emptyList()
    /**
     * DEFAULT means no action mode; changeActionMode and exitActionMode switch it.
     */
    private var actionMode = ActivityDiaryDayItem.ActionMode.DEFAULT

    /**
     * Read from ZallaFenHeartRateSessionService's shared state on every access, so it always
     * reflects the running session rather than a copy kept here.
     */
    val heartRateSessionState: HeartRateSessionState
        get() = ZallaFenHeartRateSessionService.sessionState.value

    /** The zone (1-based, 0 for none) of the last heart rate of the session. */
    val currentZone: Int
        get() = heartRateSessionState.hrValue.takeIf { it > 0 }
            ?.let { HeartRateZone.getZone(it, userDetails.getMaxHeartRate()).ordinal + 1 } ?: 0

    /** Shows the heart-rate session on the screen's heart-rate box. */
    val heartRateListener = object : HeartRateSessionStateHelper.View {
        override fun showInitial() = view.showHeartRateBoxInitialState()
        override fun clearDeviceInfo() = Unit
        // Activating and pending both show the connected state coloured by the current zone.
        override fun showActivating(newRate: Int) = view.showHeartRateBoxConnectedState(currentZone)
        override fun showSessionProgress(newRate: Int) {
            view.showHeartRate(newRate)
            view.showHeartRateBoxRecordingState(currentZone)
            // The timer: how long the session has been recording, from its first reading.
            heartRateSessionState.recordedHeartRate.firstOrNull()?.let {
                // The elapsed time is now minus the first recorded reading's timestamp, in
                // milliseconds. With no readings yet, the duration text is left unchanged.
                val duration = Duration(Timestamp.now().millis - it.timestamp.millis, TimeUnit.MILLISECONDS)
                // Each part is zero-padded to two digits, so 3 minutes and 7 seconds show as
                // 03:07.
                view.setDurationText("%02d:%02d".format(duration.minutes(), duration.remainingSeconds))
            }
        }
        // Connecting only shows the box; the battery level is not used.
        override fun showConnectingProgress(batteryLevel: Int) = view.showHeartRateBox()
        override fun showReconnecting() = view.showReconnecting()
        override fun showBluetoothEnableFailed() = view.showBluetoothEnableFailed()
        override fun showDeviceNotFound() = view.showMessageDialog(R.string.heart_rate_device_not_found)
        override fun hideProgress() = view.refreshHeartRateBox()
        // A missing Bluetooth permission makes the view ask for it.
        override fun showBluetoothPermissionMissing() = view.requestBluetoothPermissions()
        override fun showWebsocketState(connectionState: HeartRateSessionState.WebsocketConnectionState) = view.showWebsocketState(connectionState)
        override fun showPendingState() = view.showHeartRateBoxConnectedState(currentZone)
    }

    /**
     * True in the PLAN state, and also in any state where the view holds a workout item.
     */
    fun isPlanWorkout(): Boolean = view.getState() == DisplayState.PLAN || view.getWorkoutItem() != null

    // ---- content ----

    fun loadContent(showRefresh: Boolean) = reloadContent(showRefresh, AnalyticsScreen.TRAINING_DETAILS)

    fun refreshContents() = loadContent(true)

    /** Reads the training's activities and shows them (done and missed), or the empty state. */
    fun reloadContent(showRefresh: Boolean, source: AnalyticsScreen) {
        // The read runs on Dispatchers.IO. Assigning items and updating the view happen after it
        // returns, back in presenterScope's context.
        presenterScope.launch {
            items = withContext(Dispatchers.IO) { loadItems() }
            view.hideRefresh()
            updateView()
        }
    }

    private suspend fun loadItems(): List<ActivityDiaryDayItem> {
        // The user id is narrowed to Int for the repository queries.
        val userId = userDetails.getUserId().toInt()
        // A null id in the pair counts as 0, which means no id.
        val (localId, remoteId) = view.getPlanInstanceIds().let { (it.first ?: 0L) to (it.second ?: 0L) }
        // Either id above 0 selects the plan-instance query for this day. Otherwise all of the
        // user's activities of the day are read.
        val activities = if (localId > 0L || remoteId > 0L) {
            activityRepository.findAllActivitiesInPlanOnDay(view.getTimestamp(), localId, remoteId, userId)
        } else {
            activityRepository.findAllForDay(view.getTimestamp(), userId).filter {
                // In the SINGLE state, only activities with neither a local nor a remote plan
                // instance are kept. Every other state keeps all of them.
                view.getState() != DisplayState.SINGLE || (it.planInstanceLocalId == null && it.planInstanceId == null)
            }
        }
        // Each item carries its definition's name, looked up with one query per activity.
        return activities.map { ActivityDiaryDayItem(it, definitionName(it.actDefId)) }
    }

    /**
     * The id is bound as a parameter and use closes the cursor. When no definition row matches,
     * the name is null.
     */
    private fun definitionName(actDefId: Long): String? =
        CommonInjector.get().db().rawQuery("SELECT ${ActivityDefinitionTable.name} FROM ${ActivityDefinitionTable.tableName} WHERE ${ActivityDefinitionTable.id} = ?",
            arrayOf(actDefId.toString())).use { if (it.moveToFirst()) it.getString(0) else null }

    /** Shows the header and the rows for the loaded activities. */
    fun updateView() {
        // Does nothing while view is still unset.
        if (!this::view.isInitialized) return
        // A cached title wins, then the workout title, then the day's title.
        val title = cachedTitle ?: view.getWorkoutTitle() ?: view.getTitleForDay()
        cachedTitle = title
        view.setTitleText(title)
        // An empty header title leaves the plan day title unset.
        view.getHeaderTitle().takeIf { it.isNotEmpty() }?.let { view.setPlanDayTitle(it) }
        view.showCoverImageGradient()
        // With no activities, the content, the delete option and both buttons are hidden and the
        // list is cleared.
        if (items.isEmpty()) {
            view.hideAllViews()
            view.hideDeleteOption()
            view.hideFinishTrainingButton()
            view.hideTrainingSummaryButton()
            view.setItems(emptyList())
            return
        }
        // Counted over activities, not rows, so a linked group of three adds up to three.
        val done = items.count { it.done }
        rows = LinkedActivitiesListItemGrouper().group(items) { LinkedActivitiesDiaryDayListItem(it.filterIsInstance<ActivityDiaryDayItem>()) }
        view.setItems(rows)
        view.updateDoneLabel(items.size, done)
        // Calories are summed and truncated to Int. Every item must have an activity, or !!
        // throws.
        view.showCaloriesText(items.sumOf { it.activity!!.kcal }.toInt())
        // The summed duration is divided by 60 and truncated; for example, a total of 3599 shows
        // 59.
        view.showDuration((items.sumOf { it.activity!!.duration } / 60).toInt())
        view.showDeleteOption()
        view.showActionModeMenu()
        // When everything is done, the done state and the summary button replace the progress and
        // the finish button.
        if (done == items.size) {
            view.showDoneState()
            view.hideFinishTrainingButton()
            view.showTrainingSummaryButton()
        } else {
            view.showContent()
            view.showFinishTrainingButton()
            view.showActivitiesDone(done, items.size)
            view.hideTrainingSummaryButton()
        }
    }

    private fun store(changed: List<FitnessActivity>, reload: Boolean = true) {
        // Each write waits on the mapper's Single through toBlocking, so the caller's thread is
        // held until all are stored.
        changed.forEach { activityDataMapper.map(it).toBlocking().value() }
        hasChanges = true
        // With reload false, the lists and the view are left as they are.
        if (reload) loadContent(false)
    }

    /** Checks an activity done, or a done one undone; the change is stored and sent on the next sync. */
    fun advanceActivityState(item: ActivityDiaryDayItem) {
        // A row with no activity is ignored.
        val activity = item.activity ?: return
        activity.done = !activity.done
        activity.markDirty()
        store(listOf(activity))
    }

    fun onActivityItemClicked(item: ActivityDiaryDayItem, isFromPlan: Boolean) =
        view.openActivityInfo(item.activity!!.actDefId.toString(), "", isFromPlan || isPlanWorkout(), AnalyticsScreen.TRAINING_DETAILS)

    fun onLinkedThumbnailClicked(item: LinkedActivitiesDiaryDayListItem, isChecked: Boolean, source: String) =
        onActivityItemClicked(item.activities[0], false)

    /** Opens the activity browser; its pick comes back as [TrainingDetailsActivity.REQUEST_CODE_ACTIVITY_RESULT] and is added. */
    fun onAddActivityClicked() = activity.startActivityForResult(Intent(activity, ActivityBrowserActivity::class.java), TrainingDetailsActivity.REQUEST_CODE_ACTIVITY_RESULT)

    fun onTrainingDetailsButtonClicked() = navigateToTrainingSummary()

    /** Plays the training's activities in order ([TrainingDetailsActivity.REQUEST_CODE_RESULT_ACTIVITY_PLAYER]). */
    fun onPlayClicked() {
        // Local ids are taken in the shown order; activities without a local id are skipped.
        val ids = items.mapNotNull { it.activity?.localId }.toLongArray()
        // With nothing to play, no screen is opened.
        if (ids.isEmpty()) return
        activity.startActivityForResult(Intent(activity, ActivityPlayerActivity::class.java).putExtra(ActivityPlayerActivity.ACTIVITY_IDS, ids), TrainingDetailsActivity.REQUEST_CODE_RESULT_ACTIVITY_PLAYER)
    }

    fun navigateToTrainingSummary() = view.navigateToPlanDay()

    // ---- finishing ----

    fun finishTraining() {
        // Example with 5 activities: 0 done asks to mark them manually, 3 done asks with (5, 3),
        // and 5 done finishes at once. An empty training has 0 done and so takes the first branch.
        val done = items.count { it.done }
        when {
            done == 0 -> view.showMarkManuallyConfirmation()
            done < items.size -> view.showPercentageConfirmation(items.size, done)
            else -> finishTrainingWithCurrentProgress()
        }
    }

    fun finishTrainingWithCurrentProgress() {
        // A session still in its INITIAL state has nothing to stop.
        if (heartRateSessionState.bluetoothSessionState != HeartRateSessionState.BluetoothSessionState.INITIAL) stopHeartRateSession()
        view.closeWithResult()
    }

    /**
     * Only activities not yet done are written, each set done and marked dirty; then the list
     * reloads.
     */
    fun markEverythingDone() = store(items.mapNotNull { it.activity }.filter { !it.done }.onEach { it.done = true; it.markDirty() })

    fun markAllDoneAndFinishTraining() {
        // No reload, because the screen closes right after. The write comes first, so hasChanges
        // is already true when the result is returned.
        store(items.mapNotNull { it.activity }.filter { !it.done }.onEach { it.done = true; it.markDirty() }, reload = false)
        finishTrainingWithCurrentProgress()
    }

    fun discardRecording() {
        // The session is stopped and the box reset before the screen closes, and no result is
        // returned.
        stopHeartRateSession()
        setSessionActive(false)
        view.closeScreen()
    }

    // ---- deleting ----

    fun onDeleteOptionSelected(index: Int) {
        // The index must lie within deleteTrainingOptions. Nothing is deleted until deleteTraining
        // runs after the confirmation.
        selectedDeleteTrainingOption = deleteTrainingOptions[index]
        view.showDeleteTrainingConfirmation(selectedDeleteTrainingOption.confirmationResId)
    }

    /**
     * Deletes the training: this day's activities, or for a plan workout those of the plan instance
     * from today (or this day) on, or on all its days. The rows stay marked deleted until synced.
     */
    fun deleteTraining() {
        // A null id counts as 0.
        val (localId, remoteId) = view.getPlanInstanceIds().let { (it.first ?: 0L) to (it.second ?: 0L) }
        val day = view.getTimestamp().startOfDay().toMillis()
        val deleted = when (selectedDeleteTrainingOption) {
            // This day deletes exactly the activities currently loaded.
            DeleteTrainingOption.DELETE_THIS_DAY -> items.mapNotNull { it.activity }
            else -> {
                // The lower bound is the start of today, the start of this day, or Long.MIN_VALUE
                // for all days. The query takes the plan instance's undeleted activities at or
                // after it. For example, viewing a past day with DELETE_TODAY_AND_FUTURE_DAYS
                // leaves that past day's activities in place.
                val from = when (selectedDeleteTrainingOption) {
                    DeleteTrainingOption.DELETE_TODAY_AND_FUTURE_DAYS -> Timestamp.now().startOfDay().toMillis()
                    DeleteTrainingOption.DELETE_THIS_DAY_AND_FUTURE_DAYS -> day
                    else -> Long.MIN_VALUE
                }
                activityRepository.queryEntities(velrato.android.common.data.db.SqlQueryBuilder().selectAll().from(ActivityTable.tableName)
                    .where(ActivityTable.timestampColumn).isGreaterThanOrEqual(from)
                    .and(ActivityTable.deletedColumn).equalTo(0)
                    .and(ActivityTable.buildPlanInstanceSelection(localId, remoteId)).build(), activityRepository.activityMapper)
            }
        }
        // Each activity is marked deleted one at a time, waiting on each write.
        deleted.forEach { activityDataMapper.markDeleted(it).toBlocking().value() }
        hasChanges = true
        // items is emptied because the screen closes right after.
        items = emptyList()
        view.closeWithResult()
    }

    // ---- editing ----

    fun openActivityEditor(field: ActivityEditorPresenter.InputFieldType, index: Int, data: ActivityEditableData) =
        view.openEditor(field, index, data)

    /** Stores the sets the editor gave back on their activity. */
    fun updateActivity(data: ActivityEditableData) {
        // The activity is matched by activityLocalId. If no loaded activity matches, nothing
        // happens.
        val activity = items.firstOrNull { it.activityLocalId == data.activityLocalId }?.activity ?: return
        activity.sets.clear()
        activity.sets.addAll(data.sets)
        // recalculate runs only after the new sets are in place.
        activity.recalculate()
        store(listOf(activity))
    }

    /** Adds an activity of the definition to the end of the training, on its day. */
    fun addActivity(data: ActivityEditableData) {
        // A definition id of 0 or less adds nothing.
        if (data.actDefId <= 0L) return
        addActivities(listOf(data))
    }

    fun addActivities(data: List<ActivityEditableData>) {
        val (localId, remoteId) = view.getPlanInstanceIds().let { (it.first ?: 0L) to (it.second ?: 0L) }
        // New activities follow the highest order; for example, orders 0, 1 and 4 give 5 and 6 to
        // two new ones, and an empty training starts at 0.
        val order = (items.maxOfOrNull { it.activity!!.order } ?: -1) + 1
        // Invalid ids are filtered out first, so the indexes stay consecutive among the kept ones.
        val added = data.filter { it.actDefId > 0L }.mapIndexed { i, d ->
            FitnessActivity().apply {
                actDefId = d.actDefId
                userId = userDetails.getUserId()
                this.order = order + i
                timestamp = view.getTimestamp()
                // An id of 0 is stored as null, so a training without a plan instance gets no plan
                // link.
                planInstanceLocalId = localId.takeIf { it > 0L }
                planInstanceId = remoteId.takeIf { it > 0L }
                sets.addAll(d.sets)
                markDirty()
            }
        }
        // With nothing valid, nothing is stored, no dialog is shown and no reload happens.
        if (added.isEmpty()) return
        InsertActivities(added, activityRepository.activityMapper).run()
        hasChanges = true
        // Replaces any earlier list, so only the latest add can be copied to future days.
        this.added = added
        // The check reads items from before the reload, so it depends on the already loaded
        // activities carrying a plan day id.
        if (isPlanWorkout() && planDayId() != null) view.showPlanActivitiesDialog(added.size)
        // The scroll request goes through the shared subject before the reload starts.
        ActivityDiaryDayBus.requestToScrollToBottomSubject.onNext(Unit)
        loadContent(false)
    }

    /**
     * A linked row yields its activities and any other row yields itself. A row of another type
     * makes the cast throw.
     */
    private fun ListItem.activities() = (this as? LinkedActivitiesDiaryDayListItem)?.activities ?: listOf(this as ActivityDiaryDayItem)

    /** A swiped row (an activity or a linked group) is deleted; a plan workout asks whether to remove it from its future days too. */
    fun onActivitySwiped(position: Int) {
        // A position outside rows is ignored.
        val row = rows.getOrNull(position) ?: return
        val swiped = row.activities()
        // Every activity of the row is marked deleted, waiting on each write.
        swiped.forEach { activityDataMapper.markDeleted(it.activity!!).toBlocking().value() }
        hasChanges = true
        // The lists are updated in place instead of reloading, and the view removes just that row.
        items = items - swiped.toSet()
        rows = rows - row
        view.removeItems(listOf(row))
        // When the last row is gone, updateView switches to the empty state.
        if (items.isEmpty()) updateView()
        // Only activities with a plan day id are kept for removal from future days.
        removed = swiped.mapNotNull { it.activity }.filter { it.dayId != null }
        // The dialog lists every swiped name, with an empty string for a missing one.
        if (isPlanWorkout() && removed.isNotEmpty()) view.showRemovedActivitiesDialog(swiped.map { it.name ?: "" })
    }

    /** Removes the removed activities' definitions from the plan instance's same plan day on the days after this one. */
    fun deleteRemovedActivitiesFromFuturePlanDays() {
        val (localId, remoteId) = view.getPlanInstanceIds().let { (it.first ?: 0L) to (it.second ?: 0L) }
        // The activities are grouped by plan day id, with one delete per id, starting one
        // millisecond after this day's end. The ids cannot be null because onActivitySwiped kept
        // only activities that have one.
        removed.groupBy { it.dayId!! }.forEach { (dayId, activities) ->
            DeleteActivitiesByRemoteActivityIdAndPlanDayInFuture(activities.map { it.actDefId }, dayId, localId, remoteId, Timestamp.fromMillis(view.getTimestamp().endOfDay().toMillis() + 1)).run()
        }
        // Cleared afterwards, so running it again deletes nothing.
        removed = emptyList()
    }

    /**
     * The first plan day id found among the loaded activities, or null when none has one.
     */
    private fun planDayId() = items.firstNotNullOfOrNull { it.activity?.dayId }

    /** The plan instance's later days of the same plan day, by their start. */
    private fun futurePlanDays(dayId: Int): List<Long> {
        // Each later day counts once, however many activities it holds, because the start-of-day
        // values are made distinct.
        val (localId, remoteId) = view.getPlanInstanceIds().let { (it.first ?: 0L) to (it.second ?: 0L) }
        return activityRepository.queryEntities(velrato.android.common.data.db.SqlQueryBuilder().selectAll().from(ActivityTable.tableName)
            .where(ActivityTable.timestampColumn).greaterThan(view.getTimestamp().endOfDay().toMillis())
            .and(ActivityTable.dayIdColumn).equalTo(dayId).and(ActivityTable.deletedColumn).equalTo(0)
            .and(ActivityTable.buildPlanInstanceSelection(localId, remoteId)).build(), activityRepository.activityMapper)
            .map { it.timestamp.startOfDay().toMillis() }.distinct()
    }

    /** Adds the just added activities to the plan instance's same plan day on the days after this one. */
    fun createActivitiesOnFuturePlanDays() {
        // Without a plan day id, this returns before clearing added, so the activities stay kept.
        val dayId = planDayId() ?: return
        val copies = futurePlanDays(dayId).flatMap { start ->
            added.map { a -> FitnessActivity().apply {
                // Each copy keeps its offset from the start of this day; for example, an activity
                // at 18:30 here is placed at 18:30 on each later day.
                actDefId = a.actDefId; userId = a.userId; order = a.order; timestamp = Timestamp.fromMillis(start + a.timestamp.toMillis() - view.getTimestamp().startOfDay().toMillis())
                planInstanceLocalId = a.planInstanceLocalId; planInstanceId = a.planInstanceId; this.dayId = dayId; sets.addAll(a.sets); markDirty()
            } }
        }
        // With no later days there is nothing to insert.
        if (copies.isNotEmpty()) InsertActivities(copies, activityRepository.activityMapper).run()
        added = emptyList()
    }

    // ---- action modes ----

    fun isInActionMode() = actionMode != ActivityDiaryDayItem.ActionMode.DEFAULT

    fun changeActionMode(mode: ActivityDiaryDayItem.ActionMode) {
        actionMode = mode
        // The mode is stored before the view enters it.
        view.enterActionMode(mode)
    }

    fun exitActionMode(delay: Long) {
        // Already in DEFAULT, so nothing is reset.
        if (!isInActionMode()) return
        actionMode = ActivityDiaryDayItem.ActionMode.DEFAULT
        resetSelection()
        view.restoreDefaultState(delay)
    }

    fun selectActivity(item: ActivityDiaryDayItem) {
        selectionHolder.selection.select(item)
        onSelectionChanged()
    }

    /**
     * The set is copied first, because deselect removes from the same set and iterating it
     * directly would fail.
     */
    fun resetSelection() = selectionHolder.selection.items.toList().forEach { selectionHolder.selection.deselect(it) }

    fun onSelectionChanged() {
        // Select-all is checked only when every activity is selected; for example, 4 of 4 checks
        // it and 3 of 4 unchecks it.
        if (selectionHolder.selection.items.size == items.size) view.checkSelectAll() else view.uncheckSelectAll()
    }

    fun onSelectAllCheckedChanged(isChecked: Boolean) {
        // Each activity is updated first, then each linked row's own flag, and then the rows are
        // set again to redraw.
        items.forEach { if (isChecked) selectionHolder.selection.select(it) else selectionHolder.selection.deselect(it) }
        rows.forEach { (it as? LinkedActivitiesDiaryDayListItem)?.isSelected = isChecked }
        view.setItems(rows)
    }

    fun setLinkedItemSelected(item: LinkedActivitiesDiaryDayListItem, isSelected: Boolean) {
        item.isSelected = isSelected
        // Selecting or deselecting a group applies the same change to all of its activities.
        item.activities.forEach { if (isSelected) selectionHolder.selection.select(it) else selectionHolder.selection.deselect(it) }
        onSelectionChanged()
    }

    fun hasPositionChanged(fromPosition: Int, toPosition: Int) = dragFromPosition != toPosition

    /** A dragged row was dropped: the new order is stored. */
    fun onItemDropped() {
        // Nothing is stored unless a move happened and both positions were recorded.
        if (!isItemMoved || dragFromPosition < 0 || dragToPosition < 0) return
        // The row is removed before it is inserted: with [A, B, C], from 0 to 2 gives [B, C, A].
        rows = rows.toMutableList().apply { add(dragToPosition, removeAt(dragFromPosition)) }
        view.reorderItemAt(dragFromPosition, dragToPosition)
        // items is rebuilt in the new row order, so a group's activities stay together.
        items = rows.flatMap { it.activities() }
        isItemMoved = false
        // Only activities whose order differs from their new index are written, with no reload.
        // For example, [B(1), C(2), A(0)] becomes orders 0, 1, 2, and all three are stored.
        // isItemMoved is cleared, so the same drop is not stored twice.
        store(items.mapIndexedNotNull { i, it -> it.activity?.takeIf { a -> a.order != i }?.apply { order = i; markDirty() } }, reload = false)
    }

    // ---- heart rate ----

    fun showFitzoneConfirmation(text: String) = view.showConfirmation(text)

    fun startHeartRateScan() {
        // The box is shown before tracking starts for this activity.
        setSessionActive(true)
        ZallaFenHeartRateSessionService.startTracking(activity)
    }

    fun startHeartRateRecording() {
        isRecordingStarted = true
        // The club sharing listener is turned on only when the club has Fitzone enabled.
        view.setClubSharingListener(clubFeatures.isFitzoneEnabled)
    }

    fun stopHeartRateSession() {
        // The flag is cleared before tracking stops.
        isRecordingStarted = false
        ZallaFenHeartRateSessionService.stopTracking(activity)
    }

    fun setSessionActive(active: Boolean) {
        // Inactive resets the box to its initial state rather than hiding it.
        if (active) view.showHeartRateBox() else view.showHeartRateBoxInitialState()
    }
}
