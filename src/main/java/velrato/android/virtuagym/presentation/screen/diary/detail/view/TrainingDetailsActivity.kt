/*
 * Shows the activities of one day or of one training in a list under a collapsing header, and
 * serves as the View that TrainingDetailsPresenter drives. The presenter calls the View methods to
 * fill the list, switch between content, done and empty states, and show dialogs, sheets and heart
 * rate box states. In the other direction, list clicks, drags, swipes, checkbox changes, menu
 * items and activity results are forwarded to the presenter. The screen's inputs live in intent
 * extras, such as the timestamp, display state, diary items and plan instance ids. Those extras
 * are also updated here and copied into the saved state, so they survive recreation. A small set
 * of mode flags decides which options menu is inflated and whether the play fab, bottom menu and
 * heart rate box show; onCreate wires everything and assigns presenter.view last.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.util.Pair
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.activity_core.domain.db.activity.ActivityFunctions
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.branding.PrimaryDarkColor
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.extensions.ExtensionsUtils
import velrato.android.common.extensions.RxJavaExtensionsUtils
import velrato.android.common.extensions.disableNestedScrolling
import velrato.android.common.extensions.dpToPx
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.navigationBarHeight
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.showAsDialogFragment
import velrato.android.common.extensions.visible
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.virtuagym.presentation.screen.connectionoverview.zallafen.presenter.PermissionRequester
import velrato.android.common.presentation.widget.bottomsheet.BottomSheetConfirmationFragment
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.bluetooth.RequestBluetoothEnabledDialog
import velrato.android.common.presentation.widget.menu.BottomMenu
import velrato.android.common.presentation.widget.recyclerview.moveable.MovableItemTouchHelperCallback
import velrato.android.common.presentation.widget.recyclerviewdecoration.TrainingDetailsItemDecoration
import velrato.android.common.presentation.widget.statuslabel.StatusLabelWidget
import velrato.android.common.presentation.widget.text.CustomTypefaceSpan
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.features.heartrate.presentation.widget.HeartRateZoneInfoFragment
import velrato.android.features.heartrate.presentation.widget.bottomsheet.FitzoneExplainBottomSheetFragment
import velrato.android.features.heartrate.presentation.widget.bottomsheet.FitzonePermissionBottomSheetFragment
import velrato.android.features.heartrate.presentation.widget.clubsharingbutton.ClubSharingButton
import velrato.android.features.zallafen.domain.heartrate.ZallaFenHeartRateSessionService
import velrato.android.features.zallafen.presentation.deviceconnection.DeviceConnectionBottomSheetFragment
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserResult
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.ActivityDiaryDayLinkedActivitiesListeners
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolderBuilder
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsAdapter
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsListItemDragTouchHelperCallback
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsListItemSwipeTouchHelperCallback
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityActionModeViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityDiaryDayItemAnimator
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder
import velrato.android.ui.activity.presentation.widget.activity.listitem.button.TrainingDetailsButtonDelegateAdapter
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.CanSelectLinkedActivitiesItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesDiaryDayListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesListItem
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetFragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.activity.editor.view.ActivityEditorActivity
import velrato.android.virtuagym.presentation.screen.activity.player.view.ActivityPlayerActivity
import velrato.android.virtuagym.presentation.screen.diary.detail.ActivityDiaryDayBus
import velrato.android.virtuagym.presentation.screen.diary.detail.model.DeleteTrainingOption
import velrato.android.virtuagym.presentation.screen.diary.detail.presenter.TrainingDetailsPresenter
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiarySingleActivitiesItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryWorkoutItem
import velrato.android.virtuagym.presentation.screen.settings.training.view.TrainingSettingsActivity
import velrato.android.virtuagym.presentation.widget.headerimageview.DimensionRatio
import velrato.android.virtuagym.pro.wenterprisessl.R
import kotlinx.android.synthetic.main.activity_training_details.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale
import javax.inject.Inject

/**
 * Displays the performed/missed activities of a day or the current training.
 */
class TrainingDetailsActivity : BaseActivity(),
        TrainingDetailsPresenter.View,
        MovableItemTouchHelperCallback.Listener,
        ActivityListItemViewHolderBuilder.OnItemClickedListener,
        TrainingDetailsActivityItemViewHolderBuilder.OnLongClickedListener,
        TrainingDetailsActivityItemViewHolderBuilder.OnThumbnailClickedListener,
        ActivityActionModeViewHolder.OnDragListener,
        TrainingDetailsActivityItemViewHolderBuilder.OnAdvanceStateClickedListener,
        ActivityListItemViewHolderBuilder.OnCheckBoxChangedListener,
        LinkedActivitiesItemViewHolder.OnItemClickedListener,
        CanSelectLinkedActivitiesItemViewHolder.OnCheckBoxChangedListener,
        ActivityDiaryDayLinkedActivitiesListeners.OnThumbnailClickedListener,
        ActivityDiaryDayLinkedActivitiesListeners.OnLongClickedListener,
        TrainingDetailsButtonDelegateAdapter.OnTrainingDetailsButtonClickedListener {

    /**
     * Keys for the intent extras this screen reads and writes back, plus the request codes that
     * onActivityResult matches to route each returned result. Only REQUEST_CODE_EDITABLE_WORKOUT
     * is passed to startActivityForResult in this class, from openEditor.
     */
    companion object {
        const val EXTRA_TIMESTAMP = "extra_timestamp"
        const val EXTRA_AMOUNT_OF_NEW_ACTIVITIES = "extra_amount_of_new_activities"
        const val EXTRA_DIARY_SINGLE_ACTIVITIES_ITEM = "extra_diary_single_activities_item"
        const val EXTRA_DIARY_WORKOUT_ITEM = "extra_diary_workout_item"
        const val EXTRA_DISPLAY_STATE = "extra_display_state"
        const val EXTRA_PLAN_INSTANCE_LOCAL_ID = "extra_plan_instance_local_id"
        const val EXTRA_PLAN_INSTANCE_REMOTE_ID = "extra_plan_instance_remote_id"
        /** Activity codes **/
        const val REQUEST_CODE_ACTIVITY_EDITOR = 32
        const val REQUEST_CODE_ACTIVITY_RESULT = 31
        const val REQUEST_CODE_EDITABLE_WORKOUT = 29
        const val REQUEST_CODE_SCAN = 5
        const val REQUEST_CODE_RESULT_ACTIVITY_PLAYER = 37

        /** Animation durations **/
        const val DURATION_ANIMATION_FAB_SHORT = 200L
    }

    /**
     * Filled by Injector in onCreate. Any access before that injection throws, because the fields
     * are lateinit.
     */
    @Inject lateinit var presenter: TrainingDetailsPresenter
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var dateFormatter: DateFormatter
    @Inject lateinit var dialogFactory: DialogFactory
    @Inject lateinit var dimensionConverter: DimensionConverter
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var primaryColor: PrimaryColor
    @Inject lateinit var primaryDarkColor: PrimaryDarkColor
    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor
    @Inject lateinit var permissionRequester: PermissionRequester

    /**
     * Built in onCreate. View methods such as setItems, removeItems and scrollToBottom use it, so
     * they must not run before onCreate has finished; presenter.view is only assigned at the end
     * of onCreate.
     */
    private lateinit var adapter: TrainingDetailsAdapter

    /**
     * onCreateOptionsMenu checks these two flags in priority order: reorder gives the done menu,
     * delete gives the cancel menu, and neither gives the normal training menu.
     */
    private var isReorderMode = false
    private var isDeleteMode = false
    /**
     * Both flags are applied to the normal menu's items in onPrepareOptionsMenu. A setter flips
     * the flag and then calls invalidateOptionsMenu to rebuild the menu.
     */
    private var isSelectOptionVisible = false
    private var isDeleteVisible = false
    /**
     * Only hideAllViews sets this to true. While it is true, the normal menu is not inflated, the
     * heart rate box stays force-hidden, and the zone click listener is not attached.
     */
    private var isEmptyState = false
    /**
     * A plain field that is not saved in the bundle, so the Bluetooth permission prompt is
     * requested at most once per activity instance.
     */
    private var hasPermissionRequested = false
    /**
     * True from enterActionMode until resetEditingState. finish() reads it through isEditing(), so
     * while it is true, back leaves action mode instead of closing the screen.
     */
    private var isEditingMode = false
    /**
     * Holds the last saved title even when the intent has no diary item. getWorkoutTitle uses it
     * as the final fallback.
     */
    private var pendingPlanDayName: String? = null
    /**
     * Drag-only touch helper. Drags are started by hand from onStartDrag. Swipes use a second
     * helper that onCreate attaches to the same list.
     */
    private val itemTouchHelper = ItemTouchHelper(TrainingDetailsListItemDragTouchHelperCallback(this))
    /**
     * While false, the app bar offset listener stops scaling the fab, so the fab stays hidden
     * during action mode. It becomes true again only after the restore animation has ended.
     */
    private var isFabAnimationNeeded = true

    /**
     * Each sheet is created once per activity instance and reused. Its listener is set again on
     * every show. confirmationSheet is shared by three confirmation flows, and each call to setup
     * replaces the texts and the listener.
     */
    private var deviceConnectionSheet = DeviceConnectionBottomSheetFragment()
    private var heartRateZoneInfoSheet = HeartRateZoneInfoFragment()
    private var confirmationSheet = BottomSheetConfirmationFragment()
    private var fitzoneExplainSheet = FitzoneExplainBottomSheetFragment()
    private var fitzonePermissionSheet = FitzonePermissionBottomSheetFragment()

    /**
     * This pair only flips the flag and then rebuilds the menu. onPrepareOptionsMenu then shows or
     * hides the select-activities item.
     */
    override fun showActionModeMenu() {
        isSelectOptionVisible = true
        invalidateOptionsMenu()
    }

    override fun hideActionModeMenu() {
        isSelectOptionVisible = false
        invalidateOptionsMenu()
    }

    /**
     * Posted so the scroll runs after pending adapter updates are laid out. The itemCount check
     * avoids scrolling to position -1 when the list is empty.
     */
    override fun scrollToBottom() {
        list.post {
            if (adapter.itemCount > 0) {
                list.smoothScrollToPosition(adapter.itemCount - 1)
            }
        }
    }

    /**
     * Posted for the same reason as scrollToBottom, so the jump happens after the current layout
     * pass.
     */
    override fun scrollToTop() {
        list.post { list.scrollToPosition(0) }
    }

    /**
     * Used as the cover instead of an image. It is a left-to-right gradient from the dark primary
     * color to the primary color.
     */
    override fun showCoverImageGradient() {
        val primaryColorDarkValue = primaryDarkColor.valueProvider.invoke()
        val primaryColorBaseValue = primaryColor.getColor()
        val gradient = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(primaryColorDarkValue, primaryColorBaseValue))
        cover_image.setImageDrawable(gradient)
    }

    /**
     * Only OK calls presenter.deleteTraining; Cancel just dismisses. Both paths dismiss the dialog
     * they are handed.
     */
    override fun showDeleteTrainingConfirmation(confirmationResId: Int) {
        val dialog = dialogFactory.createPromptDialog(null, confirmationResId, R.string.dialog_button_ok)
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.dismiss()
            }

            override fun onOkClicked(dialog: Dialog?) {
                presenter.deleteTraining()
                dialog?.dismiss()
            }
        }
        dialog.show()
    }

    /**
     * The user's max heart rate is set again before each update, so the box always works from the
     * current value.
     */
    override fun showHeartRate(heartRate: Int) {
        heart_rate_box.maxHeartRate = userDetails.getMaxHeartRate()
        heart_rate_box.updateHeartRate(heartRate)
    }

    /**
     * This and refreshHeartRateBox wrap the change in runOnUiThread, so the view change runs on
     * the main thread whichever thread calls them.
     */
    override fun hideHeartRateBox() {
        runOnUiThread { heart_rate_box.gone() }
    }

    override fun refreshHeartRateBox() {
        runOnUiThread { heart_rate_box.refresh() }
    }

    override fun setTitleText(title: String) {
        training_title.text = title
    }

    override fun setDurationText(durationFormatted: String) {
        heart_rate_box.setTimerText(durationFormatted)
    }

    /**
     * Writes a copy with the new title into whichever diary item extras exist, or into both if
     * both do. This way getWorkoutTitle, closeWithResult and the saved state all see the new
     * title. pendingPlanDayName is always set too; for example, with no item in the intent and
     * title "Legs", getWorkoutTitle returns "Legs".
     */
    override fun saveActivityTitle(title: String?) {
        getSingleActivitiesItem()?.let {
            intent.putExtra(EXTRA_DIARY_SINGLE_ACTIVITIES_ITEM, it.copy(title = title))
        }
        getWorkoutItem()?.let {
            intent.putExtra(EXTRA_DIARY_WORKOUT_ITEM, it.copy(title = title))
        }
        pendingPlanDayName = title
    }

    /**
     * The negative button continues the training and only dismisses. The positive button discards
     * the recording through the presenter. The description text embeds the finish-training button
     * label.
     */
    override fun showDiscardRecordingConfirmation() {
        val discardRecordingListener = object : BottomSheetConfirmationFragment.Listener {
            override fun onPositiveClicked() {
                presenter.discardRecording()
                confirmationSheet.dismiss()
            }

            override fun onNegativeClicked() {
                confirmationSheet.dismiss()
            }
        }
        val finishTrainingButtonText = resources.getString(R.string.finish_training)

        confirmationSheet.setup(
                resources.getString(R.string.discard_recording),
                resources.getString(R.string.stop_workout_confirmation_description, finishTrainingButtonText),
                resources.getString(R.string.discard_recording_positive),
                resources.getString(R.string.continue_training),
                discardRecordingListener
        )
        showAsDialogFragment(confirmationSheet, screen_container)
    }

    /**
     * Selects the item first and then switches the presenter into SELECT mode, which the presenter
     * turns into enterActionMode.
     */
    override fun setDiaryItemSelected(item: ActivityDiaryDayItem) {
        with(presenter) {
            selectActivity(item)
            changeActionMode(ActivityDiaryDayItem.ActionMode.SELECT)
        }
    }

    /**
     * Shows the list and reveals the fab: the non-empty content state.
     */
    override fun showContent() {
        swipe_refresh.visible()
        play_fab.reveal()
        no_content.gone()
        isEmptyState = false
        heart_rate_box.isForceHidden = isEditingMode
        heart_rate_box.refresh()
        invalidateOptionsMenu()
    }

    /**
     * Built from the timestamp, formatted with DateFormat._THURSDAY and capitalized, then a space
     * and the lowercased activities string in the default locale. For example, "monday" and
     * "Activities" give "Monday activities".
     */
    override fun getTitleForDay(): String {
        val builder = StringBuilder()
        builder.append(ExtensionsUtils.capitalizeFirst(dateFormatter.format(DateFormatter.DateFormat._THURSDAY, getTimestamp())))
        builder.append(' ')
        builder.append(resources.getString(R.string.activities).lowercase(Locale.getDefault()))
        return builder.toString()
    }

    /**
     * Each field-click handler opens the editor on the matching input field with index 0.
     * onSetClicked and onRestAfterSetClicked instead pass the index of the set they belong to.
     */
    override fun onRestClicked(item: ActivityDiaryDayItem) {
        presenter.openActivityEditor(ActivityEditorPresenter.InputFieldType.REST, 0, item.editableData)
    }

    override fun onSpeedClicked(item: ActivityDiaryDayItem) {
        presenter.openActivityEditor(ActivityEditorPresenter.InputFieldType.SPEED, 0, item.editableData)
    }

    override fun onDistanceClicked(item: ActivityDiaryDayItem) {
        presenter.openActivityEditor(ActivityEditorPresenter.InputFieldType.DISTANCE, 0, item.editableData)
    }

    override fun onDurationClicked(item: ActivityDiaryDayItem) {
        presenter.openActivityEditor(ActivityEditorPresenter.InputFieldType.DURATION, 0, item.editableData)
    }

    override fun onSetClicked(item: ActivityDiaryDayItem, index: Int) {
        presenter.openActivityEditor(ActivityEditorPresenter.InputFieldType.SET, index, item.editableData)
    }

    override fun onRestAfterSetClicked(item: ActivityDiaryDayItem, index: Int) {
        presenter.openActivityEditor(ActivityEditorPresenter.InputFieldType.REST, index, item.editableData)
    }

    /**
     * Appends a set to a copy of the sets and opens the editor on it, so the item's own data is
     * left unchanged until the editor returns. The new set copies the last set; with no sets it
     * uses the defaults below. For example, 3 sets become 4, and the editor opens at index 3.
     * Math.max only keeps the index from going negative.
     */
    override fun onAddSetClicked(item: ActivityDiaryDayItem) {
        val editableData = item.editableData
        val lastSet = editableData.sets.lastOrNull()
        val copiedSet = lastSet?.copy()
        val newSet = copiedSet ?: StrengthSet(12, Weight(0.0f, presenter.userDetails.getWeightUnit()), SetType.REPS, 30)
        val sets = ArrayList(editableData.sets)
        sets.add(newSet)
        val index = Math.max(0, sets.size - 1)
        presenter.openActivityEditor(ActivityEditorPresenter.InputFieldType.SET, index, editableData.copy(sets = sets))
    }

    /**
     * When done is at least total, the all-done text is shown; this includes 0 of 0. Otherwise the
     * text carries "done/total", for example "3/5".
     */
    override fun updateDoneLabel(total: Int, done: Int) {
        val doneText = when {
            done >= total -> resources.getString(R.string.all_activities_done)
            else -> resources.getString(R.string.training_details_activities_done, "$done/$total")
        }

        activity_list_header_done_label.setStatusColor(StatusLabelWidget.StatusColor.POSITIVE)
        activity_list_header_done_label.setLabel(doneText)
        activity_list_header_done_label.iconResId = R.drawable.ic_check

        activity_list_header_done_label.update()
    }

    /**
     * Goes through presenter.view to navigateToPlanDay, which opens the diary at this screen's
     * timestamp.
     */
    override fun onOpenDiaryClicked() {
        presenter.view.navigateToPlanDay()
    }

    override fun showCaloriesText(calories: Int) {
        calories_text.text = "$calories ${resources.getString(R.string.kcal)}"
    }

    override fun hideDeleteOption() {
        isDeleteVisible = false
        invalidateOptionsMenu()
    }

    override fun showDeleteOption() {
        isDeleteVisible = true
        invalidateOptionsMenu()
    }

    /**
     * The positive button ends the training at the current progress; the negative button marks
     * everything done and then finishes. The percentage is truncated and shown as at least 1. For
     * example, 3 of 4 gives 75, and 1 of 200 gives 0.5, then 0, then 1.
     */
    override fun showPercentageConfirmation(amount: Int, done: Int) {
        val percentageDoneListener = object : BottomSheetConfirmationFragment.Listener {
            override fun onPositiveClicked() {
                presenter.finishTrainingWithCurrentProgress()
                confirmationSheet.dismiss()
            }

            override fun onNegativeClicked() {
                presenter.markAllDoneAndFinishTraining()
                confirmationSheet.dismiss()
            }
        }
        val percentageDone = Math.max(1, (done.toFloat() / amount * 100).toInt())

        confirmationSheet.setup(
                resources.getString(R.string.confirmation_done_working_out),
                resources.getString(R.string.confirmation_subtitle_some_activities_done),
                resources.getString(R.string.end_training_at_x, percentageDone),
                resources.getString(R.string.mark_everything_done),
                percentageDoneListener
        )

        showAsDialogFragment(confirmationSheet, screen_container)
    }

    /**
     * Gives the presenter the action-mode bottom menu that enterActionMode slides in and
     * resetEditingState slides out.
     */
    override fun getBottomMenu(): BottomMenu {
        return bottom_menu
    }

    override fun setDescription(description: String) {
        training_description.text = description

        training_description.visible()
    }

    /**
     * Loads the workout thumbnail into the header, center-cropped, with a fallback drawable. It
     * also shows the overlay on top of the picture.
     */
    override fun setImage(imageId: String) {
        val builder = imageLoader.load(imageId, ImageQualityPath.WORKOUT_THUMB_800_380)
        builder.defaultImage(R.drawable.workout_fallback_image)
        builder.centerCrop()
        builder.into(cover_image)
        picture_overlay.visible()
    }

    /**
     * Maps the websocket state to the club sharing button. CONNECTING shows loading. ACTIVE shows
     * connected with an enabled message. DISCONNECTED and FAILED both show disconnected, but
     * FAILED shows its message through view.showConfirmation instead of showFitzoneConfirmation.
     * INITIAL only resets the button, and any other state does nothing.
     */
    override fun showWebsocketState(state: HeartRateSessionState.WebsocketConnectionState) {
        when (state) {
            HeartRateSessionState.WebsocketConnectionState.CONNECTING -> {
                presenter.view.setButtonState(ClubSharingButton.ClubSharingButtonState.LOADING)
            }
            HeartRateSessionState.WebsocketConnectionState.ACTIVE -> {
                presenter.view.setButtonState(ClubSharingButton.ClubSharingButtonState.CONNECTED)
                presenter.showFitzoneConfirmation(presenter.activity.getString(R.string.fitzone_connect_enabled))
            }
            HeartRateSessionState.WebsocketConnectionState.DISCONNECTED -> {
                presenter.view.setButtonState(ClubSharingButton.ClubSharingButtonState.DISCONNECTED)
                presenter.showFitzoneConfirmation(presenter.activity.getString(R.string.fitzone_connect_disabled))
            }
            HeartRateSessionState.WebsocketConnectionState.FAILED -> {
                presenter.view.setButtonState(ClubSharingButton.ClubSharingButtonState.DISCONNECTED)
                presenter.view.showConfirmation(presenter.activity.getString(R.string.fitzone_connect_failed))
            }
            HeartRateSessionState.WebsocketConnectionState.INITIAL -> {
                presenter.view.setButtonState(ClubSharingButton.ClubSharingButtonState.DISCONNECTED)
            }
            else -> {}
        }
    }

    /**
     * Both setters go through setSelectAllChecked. The checkbox change is therefore applied 100 ms
     * later, and the select-all listener does not fire for it.
     */
    override fun uncheckSelectAll() {
        setSelectAllChecked(false)
    }

    override fun checkSelectAll() {
        setSelectAllChecked(true)
    }

    override fun showBluetoothEnableFailed() {
        RequestBluetoothEnabledDialog(this).show()
    }

    override fun onAdvanceStateClicked(item: ActivityDiaryDayItem) {
        presenter.advanceActivityState(item)
    }

    override fun onTrainingDetailsButtonClicked() {
        presenter.onTrainingDetailsButtonClicked()
    }

    override fun hideFinishTrainingButton() {
        finish_training_button.gone()
    }

    override fun showFinishTrainingButton() {
        finish_training_button.visible()
    }

    override fun showMessageDialog(messageResId: Int) {
        dialogFactory.createMessageDialog(messageResId).show()
    }

    /**
     * Expects a LinkedActivitiesDiaryDayListItem; any other type fails the cast. In action mode, a
     * click toggles the selection of the whole linked group. Otherwise it opens the activity at
     * the given index inside the group.
     */
    override fun onLinkedItemClicked(item: LinkedActivitiesListItem<*>, index: Int) {
        val linkedItem = item as LinkedActivitiesDiaryDayListItem
        if (presenter.isInActionMode()) {
            presenter.setLinkedItemSelected(linkedItem, !linkedItem.isSelected)
        } else {
            presenter.onActivityItemClicked(linkedItem.activities[index], false)
        }
    }

    /**
     * Replaces the workout item extra. getWorkoutItem, the saved state and closeWithResult all
     * read the new value from then on.
     */
    override fun updateWorkoutItem(item: DiaryWorkoutItem?) {
        intent.putExtra(EXTRA_DIARY_WORKOUT_ITEM, item)
    }

    /**
     * Returns the plan day index of the workout item, or 0 when the intent has none.
     */
    override fun getPlanDayCount(): Int {
        return getWorkoutItem()?.planDayIndex ?: 0
    }

    override fun setButtonState(buttonState: ClubSharingButton.ClubSharingButtonState) {
        club_sharing_button.setButtonState(buttonState)
    }

    /**
     * Called while dragging. It records the latest target position and whether it differs from the
     * start position that onStartDrag stored.
     */
    override fun onItemMoved(fromPosition: Int, toPosition: Int) {
        presenter.dragToPosition = toPosition
        presenter.isItemMoved = presenter.hasPositionChanged(fromPosition, toPosition)
    }

    override fun onItemDropped() {
        presenter.onItemDropped()
    }

    /**
     * A long press on a linked group selects it and then switches to SELECT mode.
     * onLinkedItemChecked below only changes the selection.
     */
    override fun onLinkedItemSelected(item: LinkedActivitiesListItem<*>) {
        val linkedItem = item as LinkedActivitiesDiaryDayListItem
        presenter.setLinkedItemSelected(linkedItem, true)
        presenter.changeActionMode(ActivityDiaryDayItem.ActionMode.SELECT)
    }

    override fun onLinkedItemChecked(item: LinkedActivitiesListItem<*>, isChecked: Boolean) {
        val linkedItem = item as LinkedActivitiesDiaryDayListItem
        presenter.setLinkedItemSelected(linkedItem, isChecked)
    }

    override fun onLinkedItemThumbnailClicked(item: LinkedActivitiesListItem<*>, isChecked: Boolean) {
        val linkedItem = item as LinkedActivitiesDiaryDayListItem
        presenter.onLinkedThumbnailClicked(linkedItem, isChecked, "thumb")
    }

    /**
     * A safe cast, so it returns null when the extra is missing or holds another type.
     */
    override fun getWorkoutItem(): DiaryWorkoutItem? =
            intent.getSerializableExtra(EXTRA_DIARY_WORKOUT_ITEM) as? DiaryWorkoutItem

    /**
     * Returns this activity's own intent as the result, so the caller receives every extra updated
     * here, such as titles and the workout item.
     */
    override fun closeWithResult() {
        setResult(RESULT_OK, intent)
        closeScreen()
    }

    /**
     * Calls super.finish directly to skip the checks in the overridden finish(). It then plays the
     * push-out-to-right transition.
     */
    override fun closeScreen() {
        super.finish()
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    override fun showHeartRateBox() {
        heart_rate_box.visible()
    }

    override fun getExternalActivitiesText(amount: Int): String {
        return resources.getQuantityString(R.plurals.external_activities, amount)
    }

    /**
     * Replaces the whole list and redraws every row. removeItems and reorderItemAt are the
     * per-item alternatives.
     */
    override fun setItems(items: List<ListItem>) {
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    /**
     * Shown when no activity is done. Positive marks everything done; negative, the mark-manually
     * choice, just dismisses.
     */
    override fun showMarkManuallyConfirmation() {
        val noActivityDoneListener = object : BottomSheetConfirmationFragment.Listener {
            override fun onPositiveClicked() {
                presenter.markEverythingDone()
                confirmationSheet.dismiss()
            }

            override fun onNegativeClicked() {
                confirmationSheet.dismiss()
            }
        }

        confirmationSheet.setup(
                resources.getString(R.string.confirmation_done_working_out),
                getString(R.string.confirmation_subtitle_no_activities_done),
                resources.getString(R.string.mark_everything_done),
                resources.getString(R.string.mark_manually),
                noActivityDoneListener
        )
        showAsDialogFragment(confirmationSheet, screen_container)
    }

    /**
     * Titles the toolbar Today, Yesterday or Tomorrow, and otherwise uses the _1_JAN date format.
     * The toolbar's top margin is set to statusBarHeight so it sits below the status bar, which
     * onResume makes transparent. With withDeleteButton, a cancel icon replaces the back arrow;
     * the recording start in showHeartRateBoxConnectedState uses this.
     */
    override fun setToolbarTitle(withDeleteButton: Boolean) {
        val timestamp = getTimestamp()
        val headerTitle = if (timestamp.isToday()) {
            resources.getString(R.string.today)
        } else if (timestamp.isYesterday()) {
            resources.getString(R.string.yesterday)
        } else if (timestamp.isTomorrow()) {
            resources.getString(R.string.tomorrow)
        } else {
            dateFormatter.format(DateFormatter.DateFormat._1_JAN, timestamp)
        }

        toolbar.title = headerTitle

        val params = toolbar.layoutParams as FrameLayout.LayoutParams
        params.topMargin = statusBarHeight

        toolbar.layoutParams = params

        setSupportActionBar(toolbar)

        if (withDeleteButton) {
            displayCancel(toolbar, true)
        } else {
            displayBackArrow(toolbar, true)
        }
    }

    override fun resetToolbar() {
        setToolbarTitle(false)
    }

    /**
     * Precedence: the workout item title, then the single activities item title, then the last
     * title passed to saveActivityTitle.
     */
    override fun getWorkoutTitle(): String? {
        return getWorkoutItem()?.title ?: getSingleActivitiesItem()?.title ?: pendingPlanDayName
    }

    override fun hideTrainingSummaryButton() {
        training_summary_button.gone()
    }

    override fun showTrainingSummaryButton() {
        training_summary_button.visible()
    }

    /**
     * The workout item's ids win. Next come the extras, but only when the local id is greater than
     * 0; the remote id then defaults to 0 if missing. Otherwise the result is (0, 0).
     */
    override fun getPlanInstanceIds(): Pair<Long, Long> {
        return getWorkoutItem()?.let {
            Pair.create(it.planInstanceLocalId, it.planInstanceRemoteId)
        } ?: if (getPlanInstanceLocalId() > 0L) {
            Pair.create(getPlanInstanceLocalId(), intent.getLongExtra(EXTRA_PLAN_INSTANCE_REMOTE_ID, 0L))
        } else {
            Pair.create(0L, 0L)
        }
    }

    /**
     * Positive subscribes to websocket session changes first, so the state changes that follow
     * reach showWebsocketState. It then shows loading, starts club sharing, logs the started event
     * and dismisses. Negative only dismisses.
     */
    override fun showFitzonePermissionSheet() {
        fitzonePermissionSheet.setListener(object : FitzonePermissionBottomSheetFragment.Listener {
            override fun onPositiveClick() {
                presenter.heartRateSessionStateHelper.subscribeToWebSocketSessionChanges(presenter.heartRateListener, lifecycleScope)
                presenter.view.setButtonState(ClubSharingButton.ClubSharingButtonState.LOADING)
                ZallaFenHeartRateSessionService.startClubShare(presenter.activity)

                val builder = AnalyticsParameterBuilder()
                builder.add(AnalyticsParameterEvent.CONTENT_TYPE, "training_session")
                presenter.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_FITZONE_STARTED, builder)

                fitzonePermissionSheet.dismiss()
            }

            override fun onNegativeClick() {
                fitzonePermissionSheet.dismiss()
            }
        })
        showAsDialogFragment(fitzonePermissionSheet, findViewById<FrameLayout>(R.id.content))
    }

    override fun showFitzoneExplainSheet() {
        showAsDialogFragment(fitzoneExplainSheet, findViewById<FrameLayout>(R.id.content))
    }

    override fun isEditing(): Boolean {
        return isEditingMode
    }

    /**
     * Every call to finish() passes these checks in order. While editing, it leaves action mode
     * and stays open. During an active heart rate session, it asks to discard the recording.
     * Otherwise it stops any session whose Bluetooth state is not INITIAL and closes, with a
     * result only when the presenter reports changes.
     */
    override fun finish() {
        if (presenter.view.isEditing()) {
            presenter.exitActionMode(0L)
        } else if (presenter.heartRateSessionState.isActive()) {
            presenter.view.showDiscardRecordingConfirmation()
        } else {
            if (presenter.heartRateSessionState.bluetoothSessionState != HeartRateSessionState.BluetoothSessionState.INITIAL) {
                presenter.stopHeartRateSession()
                presenter.setSessionActive(false)
            }
            if (presenter.hasChanges) {
                presenter.view.closeWithResult()
            } else {
                presenter.view.closeScreen()
            }
        }
    }

    /**
     * Connect starts a heart rate scan; the buy option opens a URL from resources. Neither branch
     * dismisses the sheet here.
     */
    override fun showDeviceConnectionSheet() {
        deviceConnectionSheet.setListener(object : DeviceConnectionBottomSheetFragment.Listener {
            override fun onConnectClicked() {
                presenter.startHeartRateScan()
            }

            override fun onBuyDeviceClicked() {
                val url = presenter.activity.getString(R.string.neo_health_heart_rate_monitors_url)
                presenter.navigatorZallaFen.openUrl(url)
            }
        })

        showAsDialogFragment(deviceConnectionSheet, findViewById<FrameLayout>(R.id.content))
    }

    /**
     * Expects at least one name, because index 0 is always read. For any count, the plural string
     * gets the first name and the number of the others; exactly two names use a string that names
     * both. For example, ["A","B","C"] gives the plural for 3 with "A" and 2, while ["A","B"]
     * gives the two-name message. Yes deletes those activities from future plan days.
     */
    override fun showRemovedActivitiesDialog(removedActivitiesNames: List<String>) {
        val activitiesCount = removedActivitiesNames.size
        val firstActivityName = removedActivitiesNames[0]
        var dialogMessage = resources.getQuantityString(R.plurals.dialog_also_delete_activity_future_day,
                activitiesCount, firstActivityName, activitiesCount - 1)
        if (activitiesCount == 2) {
            val secondActivityName = removedActivitiesNames[1]
            dialogMessage = resources.getString(R.string.dialog_also_delete_two_activities_future_day,
                    firstActivityName, secondActivityName)
        }

        val dialog = dialogFactory.createConfirmationDialog(dialogMessage)
        dialog.negativeButtonLabel = resources.getString(R.string.no)
        dialog.positiveButtonLabel = resources.getString(R.string.yes)
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.dismiss()
            }

            override fun onOkClicked(dialog: Dialog?) {
                presenter.deleteRemovedActivitiesFromFuturePlanDays()
                dialog?.dismiss()
            }
        }
        dialog.show()
    }

    /**
     * Yes creates the activities on future plan days; No only dismisses. The message is the plural
     * for the given amount.
     */
    override fun showPlanActivitiesDialog(amountOfActivities: Int) {
        val message = resources.getQuantityString(R.plurals.dialog_also_plan_activity_future_day, amountOfActivities)
        val dialog = dialogFactory.createConfirmationDialog(message)
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.dismiss()
            }

            override fun onOkClicked(dialog: Dialog?) {
                presenter.createActivitiesOnFuturePlanDays()
                dialog?.dismiss()
            }
        }
        dialog.negativeButtonLabel = resources.getString(R.string.no)
        dialog.positiveButtonLabel = resources.getString(R.string.yes)
        dialog.show()
    }

    /**
     * Same as showContent except that the play fab is hidden and the done label is refreshed.
     */
    override fun showDoneState() {
        swipe_refresh.visible()
        play_fab.gone()
        activity_list_header_done_label.update()
        no_content.gone()
        isEmptyState = false
        heart_rate_box.isForceHidden = isEditingMode
        heart_rate_box.refresh()
        invalidateOptionsMenu()
    }

    /**
     * Keeps the list visible and hides the fab, done label and placeholder, but leaves
     * isEmptyState false and does not touch the heart rate box. hideAllViews is the variant that
     * shows the placeholder and sets the flag.
     */
    override fun showEmptyState() {
        swipe_refresh.visible()
        play_fab.gone()
        activity_list_header_done_label.gone()
        no_content.gone()
        isEmptyState = false
        invalidateOptionsMenu()
    }

    /**
     * Shows the no-content placeholder in place of the list and marks the screen empty. That hides
     * the normal menu after invalidateOptionsMenu and force-hides the heart rate box.
     */
    override fun hideAllViews() {
        swipe_refresh.gone()
        play_fab.gone()
        activity_list_header_done_label.gone()
        no_content.visibility = View.VISIBLE
        isEmptyState = true
        heart_rate_box.isForceHidden = true
        heart_rate_box.refresh()
        invalidateOptionsMenu()
    }

    /**
     * A non-null cast, so the intent must carry EXTRA_DISPLAY_STATE. onCreate reads it straight
     * away to pick the header ratio.
     */
    override fun getState(): TrainingDetailsPresenter.DisplayState {
        return intent.getSerializableExtra(EXTRA_DISPLAY_STATE) as TrainingDetailsPresenter.DisplayState
    }

    override fun showReconnecting() {
        heart_rate_box.showReconnectingState()
    }

    override fun hideRefresh() {
        swipe_refresh.isRefreshing = false
    }

    /**
     * The edited data comes back in onActivityResult under REQUEST_CODE_EDITABLE_WORKOUT and is
     * passed to presenter.updateActivity.
     */
    override fun openEditor(selectedInputFieldType: ActivityEditorPresenter.InputFieldType, itemIndex: Int, editableDataModel: ActivityEditableData) {
        startActivityForResult(ActivityEditorActivity.createIntent(this, selectedInputFieldType, itemIndex, editableDataModel), REQUEST_CODE_EDITABLE_WORKOUT)
    }

    override fun setPlanDayTitle(planDayTitle: String) {
        plan_day_name.text = planDayTitle

        plan_day_name.visible()
    }

    override fun clearAdapter() {
        adapter.clear()
    }

    /**
     * Starts the drag by hand and sets both the start and target positions to the holder's current
     * position. isItemMoved begins as true, and onItemMoved then recomputes it on each move. A
     * null holder is ignored.
     */
    override fun onStartDrag(holder: RecyclerView.ViewHolder?) {
        if (holder != null) {
            itemTouchHelper.startDrag(holder)
            presenter.dragFromPosition = holder.adapterPosition
            presenter.dragToPosition = presenter.dragFromPosition
            presenter.isItemMoved = true
        }
    }

    override fun openActivityInfo(activityId: String, thumbUrl: String, isFromPlan: Boolean, eventSource: AnalyticsScreen) {
        navigator.navigateToActivityInfo(activityId, thumbUrl, isFromPlan, false, eventSource)
    }

    /**
     * This getter and the two plan instance id getters default to 0 when the extra is missing.
     */
    override fun getNewActivitiesAmount(): Int {
        return intent.getIntExtra(EXTRA_AMOUNT_OF_NEW_ACTIVITIES, 0)
    }

    override fun getPlanInstanceLocalId(): Long {
        return intent.getLongExtra(EXTRA_PLAN_INSTANCE_LOCAL_ID, 0L)
    }

    override fun getPlanInstanceRemoteId(): Long {
        return intent.getLongExtra(EXTRA_PLAN_INSTANCE_REMOTE_ID, 0L)
    }

    override fun showUnableToDeleteDialog() {
        ActivityFunctions.showDialog(R.string.dialog_unable_to_delete_activities_title, dialogFactory,
                R.string.dialog_unable_to_delete_activities_message)
    }

    /**
     * In action mode, a click toggles the item. Deselecting goes through the selection directly
     * and then calls onSelectionChanged; selecting goes through selectActivity. Outside action
     * mode, the activity is opened.
     */
    override fun onActivityItemClicked(item: ActivityListItem) {
        val diaryItem = item as ActivityDiaryDayItem
        if (presenter.isInActionMode()) {
            if (diaryItem.isSelected) {
                presenter.selectionHolder.selection.deselect(diaryItem)
                presenter.onSelectionChanged()
            } else {
                presenter.selectActivity(diaryItem)
            }
        } else {
            presenter.onActivityItemClicked(diaryItem, false)
        }
    }

    /**
     * Checkbox changes follow the same select and deselect paths as clicks in action mode.
     */
    override fun onItemChanged(item: ActivityListItem, isChecked: Boolean) {
        val diaryItem = item as ActivityDiaryDayItem
        if (isChecked) {
            presenter.selectActivity(diaryItem)
        } else {
            presenter.selectionHolder.selection.deselect(diaryItem)
            presenter.onSelectionChanged()
        }
    }

    /**
     * Turns the resource ids into labels in the same order. The index the list dialog reports
     * therefore matches the position in presenter.deleteTrainingOptions that onOptionsItemSelected
     * built.
     */
    override fun showDeleteOptions(resIds: List<Int>) {
        val labels = ArrayList<String>()
        for (id in resIds) {
            labels.add(resources.getString(id))
        }
        dialogFactory.createListDialog(labels, { index -> presenter.onDeleteOptionSelected(index) },
                resources.getString(R.string.delete_workout_plan)).show()
    }

    /**
     * Turns off pull-to-refresh and the home button, hides the done label, the bottom buttons and
     * the heart rate box, and stops the fab from following the scroll. REORDER only sets its flag.
     * SELECT shows select all and slides the bottom menu up from below the screen.
     */
    override fun enterActionMode(actionMode: ActivityDiaryDayItem.ActionMode) {
        isEditingMode = true
        isFabAnimationNeeded = false
        swipe_refresh.isEnabled = false

        supportActionBar?.run {
            setHomeButtonEnabled(false)
            setDisplayHomeAsUpEnabled(false)
            setDisplayShowHomeEnabled(false)
        }

        activity_list_header_done_label.gone()
        finish_training_button.gone()
        training_summary_button.gone()
        heart_rate_box.isForceHidden = true
        heart_rate_box.refresh()

        if (actionMode == ActivityDiaryDayItem.ActionMode.REORDER) {
            isReorderMode = true
        } else if (actionMode == ActivityDiaryDayItem.ActionMode.SELECT) {
            setSelectAllVisible(true)
            isDeleteMode = true

            // Starts the bottom menu one menu height below its resting place. When it has not been
            // laid out yet, 72 dp plus the navigation bar height is used instead.
            var translation = bottom_menu.height.toFloat()
            if (translation == 0f) {
                // The menu has not been measured yet, so hide it below the navigation bar
                translation = (dimensionConverter.dpToPx(72.0f) + navigationBarHeight(this)).toFloat()
            }
            bottom_menu.translationY = translation
            bottom_menu.visible()
            bottom_menu.animate()
                    .translationY(0.0f)
                    .setListener(object : AnimatorListenerAdapter() {})
                    .setDuration(DURATION_ANIMATION_FAB_SHORT)
                    .setInterpolator(DecelerateInterpolator())
                    .start()
        }

        invalidateOptionsMenu()
        // Shrinks the fab to scale 0. Because isFabAnimationNeeded is now false, scrolling will
        // not bring it back until resetEditingState.
        animateHeaderFabs(0.0f, null)

        // Passes the first and last visible positions along with the mode to the adapter.
        val layoutManager = list.layoutManager as LinearLayoutManager
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        adapter.setActionMode(actionMode, first, last)
    }

    /**
     * Restores the default state, optionally after the given delay in milliseconds.
     */
    override fun restoreDefaultState(delay: Long) {
        // The delayed reset is posted on the list. A delay of 0 or less resets at once.
        if (delay > 0L) {
            list.postDelayed({ resetEditingState() }, delay)
        } else {
            resetEditingState()
        }
    }

    /**
     * Falls back to the current time when the intent has no timestamp, so every date-based title
     * and diary link then uses today.
     */
    override fun getTimestamp(): Timestamp {
        return intent!!.getSerializableExtra(EXTRA_TIMESTAMP) as Timestamp? ?: Timestamp.now()
    }

    /**
     * The calendar opens on this screen's day, and the picked timestamp is handed to the caller's
     * function.
     */
    override fun showDatePickerDialog(function: (Timestamp) -> Unit) {
        val fragment = MonthCalendarBottomSheetFragment.newInstance(getTimestamp()) { timestamp -> function(timestamp) }
        showAsDialogFragment(fragment, screen_container)
    }

    /**
     * Routes each result by request code. Cases that need data ignore a null intent and any result
     * other than RESULT_OK. The unmatched codes go to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        when (requestCode) {
            REQUEST_CODE_SCAN -> {
                // The QR code result is handled as a subscription in presenter.subscriptions,
                // which onPause clears.
                RxJavaExtensionsUtils.subscribeAndAdd(presenter.subscriptions,
                        presenter.qrCodeHandler.handleResult(requestCode, resultCode, intent))
            }
            REQUEST_CODE_EDITABLE_WORKOUT -> {
                val result = getEditableDataResult(intent, resultCode)

                result?.let {
                    presenter.updateActivity(it)
                }
            }
            REQUEST_CODE_RESULT_ACTIVITY_PLAYER -> {
                if (intent != null && resultCode == RESULT_OK) {
                    // A non-null cast, so an OK result from the player must carry this extra. Only
                    // a non-null player result clears the cached title, saves the new title and
                    // reloads the content.
                    val activityPlayerFlowConfig = intent.getSerializableExtra("extra_activity_player_flow_config") as ActivityPlayerActivity.ActivityPlayerFlowConfig

                    activityPlayerFlowConfig.contentTypeActivityPlayerResult?.let {
                        presenter.cachedTitle = null
                        presenter.view.saveActivityTitle(it)
                        presenter.reloadContent(false, AnalyticsScreen.ACTIVITY_PLAYER)
                    }
                }
            }
            REQUEST_CODE_ACTIVITY_RESULT -> {
                if (intent != null && resultCode == RESULT_OK) {
                    // Logs the browser's analytics event when one is attached. It then adds either
                    // one activity or several, depending on the result type; any other type adds
                    // nothing.
                    val result = intent.getSerializableExtra("extra_activity_browser_result") as ActivityBrowserResult

                    val analyticsEvent = result.event
                    if (analyticsEvent != null) {
                        analyticsInteractor.logEvent(analyticsEvent.event, analyticsEvent.params)
                    }

                    when (result.type) {
                        ActivityBrowserResult.Type.SINGLE_ACTIVITY -> {
                            presenter.addActivity(result.singleActivity!!)
                        }
                        ActivityBrowserResult.Type.MULTI_SELECT -> {
                            presenter.addActivities(result.multiSelect!!)
                        }
                        else -> {}
                    }
                }
            }
            REQUEST_CODE_ACTIVITY_EDITOR -> {
                val result = getEditableDataResult(intent, resultCode)

                result?.let { presenter.addActivity(it) }
            }
            else -> super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    /**
     * Order matters here. setContentView comes before any synthetic view access, and injection
     * comes before setToolbarTitle, because the title needs dateFormatter. The intent must already
     * hold the display state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training_details)

        Injector.activityComponent(this).inject(this)
        setToolbarTitle(false)

        // SINGLE and EXTERNAL use a 4:3 header; every other display state uses 1:1.
        val aspectRatio = when (getState()) {
            TrainingDetailsPresenter.DisplayState.SINGLE, TrainingDetailsPresenter.DisplayState.EXTERNAL -> DimensionRatio.FOUR_BY_THREE
            else -> DimensionRatio.ONE_BY_ONE
        }

        appbar.setRatio(aspectRatio)
        // The absolute offset is kept in the fab's tag even during action mode. resetEditingState
        // reads it to return the fab to the right scale.
        appbar.addOffsetListener { _, verticalOffset ->
            // The scroll offset is kept on the fab so it can be scaled back when leaving the action mode
            val scrollOffset = Math.abs(verticalOffset)
            play_fab.tag = scrollOffset
            if (isFabAnimationNeeded) {
                val scale = computeFabScale(scrollOffset)
                play_fab.scaleX = scale
                play_fab.scaleY = scale
            }
        }

        // Color 0 is fully transparent, so collapsing the toolbar paints no scrim over the header.
        collapsing_toolbar.setStatusBarScrimColor(0)
        collapsing_toolbar.setContentScrimColor(0)

        select_all_checkbox.setOnCheckedChangeListener { _, isChecked -> presenter.onSelectAllCheckedChanged(isChecked) }

        play_fab.setThrottledClickListener({ presenter.onPlayClicked() }, 2500)

        swipe_refresh.setOnRefreshListener { presenter.refreshContents() }

        // Runs once in lifecycleScope, so it is cancelled if the activity is destroyed during the
        // delay.
        lifecycleScope.launch { fixListContentSize() }

        // The activity implements every listener interface, so it is passed for each of them, and
        // the adapter reports all item events back here.
        val builder = TrainingDetailsActivityItemViewHolderBuilder(this, this, this, this)
        builder.onItemClickedListener = this
        builder.showContextMenu = true
        builder.onMoveListener = this

        val linkedListeners = ActivityDiaryDayLinkedActivitiesListeners(this, this, this, this, this)

        adapter = TrainingDetailsAdapter(builder, linkedListeners, this)

        list.layoutManager = LinearLayoutManager(this)
        list.itemAnimator = ActivityDiaryDayItemAnimator()
        list.addItemDecoration(TrainingDetailsItemDecoration(dimensionConverter.dpToPx(12.0f), ContextCompat.getColor(this, R.color.bg_screen_secondary)))

        // The drag helper is attached before the adapter is set. The swipe helper below is a
        // second ItemTouchHelper on the same list, and it reports the swiped adapter position to
        // the presenter.
        itemTouchHelper.attachToRecyclerView(list)
        list.adapter = adapter
        disableNestedScrolling(list)

        val swipeListener = object : TrainingDetailsListItemSwipeTouchHelperCallback.Listener {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder) {
                presenter.onActivitySwiped(viewHolder.adapterPosition)
            }
        }

        val swipeTouchHelper = TrainingDetailsListItemSwipeTouchHelperCallback(this, dimensionConverter.dpToPx(72f), swipeListener)
        ItemTouchHelper(swipeTouchHelper).attachToRecyclerView(list)

        no_content.setup(
                R.drawable.ic_kettlebell_toned,
                getString(R.string.activitylist_no_activities),
                getString(R.string.activitylist_no_activities_action)) { presenter.onAddActivityClicked() }

        val noContentImageSizeInPx = 48.dpToPx(this)
        no_content.setImageSize(noContentImageSizeInPx, noContentImageSizeInPx)
        no_content.refresh()

        // Lifts the finish button above the navigation bar when the user details say it is not
        // handled elsewhere. Both bottom buttons get the same LayoutParams object, so they share
        // that margin.
        if (!userDetails.isNavigationBarHandled()) {
            val params = finish_training_button.layoutParams as FrameLayout.LayoutParams
            params.bottomMargin = navigationBarHeight(this) + params.bottomMargin
            finish_training_button.layoutParams = params
            training_summary_button.layoutParams = params
        }

        finish_training_button.setOnClickListener { presenter.finishTraining() }
        training_summary_button.setOnClickListener { presenter.navigateToTrainingSummary() }

        // Assigned last, after all views, listeners and the adapter exist. The presenter's calls
        // into the View rely on those.
        presenter.view = this
    }

    /**
     * Reorder and delete modes get their single-action menus. The normal menu is only used when
     * the screen is not empty and not in EXTERNAL state.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (isReorderMode) {
            menuInflater.inflate(R.menu.menu_done, menu)
        } else if (isDeleteMode) {
            menuInflater.inflate(R.menu.menu_cancel, menu)
        } else if (!isEmptyState && getState() != TrainingDetailsPresenter.DisplayState.EXTERNAL) {
            menuInflater.inflate(R.menu.menu_training_details, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Always returns false once the item is handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_cancel -> presenter.exitActionMode(0L)
            R.id.menu_delete_training -> {
                // Only a plan workout that spans more than one plan day offers choices. Every
                // other case deletes only this day after a confirmation.
                if (presenter.isPlanWorkout() && (presenter.view.getWorkoutItem()?.amountOfPlanDays ?: 0) > 1) {
                    val resIds = ArrayList<Int>()
                    // The option list is built only once, because presenter.deleteTrainingOptions
                    // keeps it for later menu taps. It always holds three options: this day, then
                    // today-and-future when the workout item's date is today (otherwise
                    // this-day-and-future, including when there is no timestamp), then all days.
                    if (presenter.deleteTrainingOptions.isEmpty()) {
                        presenter.deleteTrainingOptions.add(DeleteTrainingOption.DELETE_THIS_DAY)
                        if (presenter.view.getWorkoutItem()?.timestamp != null) {
                            val timestamp = presenter.view.getWorkoutItem()?.timestamp!!
                            if (timestamp.isToday()) {
                                presenter.deleteTrainingOptions.add(DeleteTrainingOption.DELETE_TODAY_AND_FUTURE_DAYS)
                            } else {
                                presenter.deleteTrainingOptions.add(DeleteTrainingOption.DELETE_THIS_DAY_AND_FUTURE_DAYS)
                            }
                        } else {
                            presenter.deleteTrainingOptions.add(DeleteTrainingOption.DELETE_THIS_DAY_AND_FUTURE_DAYS)
                        }
                        presenter.deleteTrainingOptions.add(DeleteTrainingOption.DELETE_ALL_DAYS)
                    }
                    for (option in presenter.deleteTrainingOptions) {
                        resIds.add(option.nameResId)
                    }
                    presenter.view.showDeleteOptions(resIds)
                } else {
                    presenter.selectedDeleteTrainingOption = DeleteTrainingOption.DELETE_THIS_DAY
                    presenter.view.showDeleteTrainingConfirmation(presenter.selectedDeleteTrainingOption.confirmationResId)
                }
            }
            R.id.menu_done -> presenter.exitActionMode(0L)
            R.id.menu_reorder_activities -> presenter.changeActionMode(ActivityDiaryDayItem.ActionMode.REORDER)
            R.id.menu_select_activities -> {
                presenter.resetSelection()
                presenter.changeActionMode(ActivityDiaryDayItem.ActionMode.SELECT)
                presenter.view.checkSelectAll()
            }
            R.id.menu_training_settings -> {
                // Opens training settings through the presenter's navigator with a
                // push-in-from-right transition.
                val presenterNavigator = presenter.navigator
                val activity = presenterNavigator.activity
                presenterNavigator.navigate(Intent(activity, TrainingSettingsActivity::class.java), ActivityTransition.PUSH_IN_FROM_RIGHT)
            }
        }
        return false
    }

    /**
     * Undoes onResume. It clears the presenter's subscriptions and cancels the heart rate helper,
     * starts the dirty-activity sync, and leaves any action mode. The next onResume subscribes
     * again.
     */
    override fun onPause() {
        super.onPause()
        presenter.subscriptions.clear()
        presenter.heartRateSessionStateHelper.cancel()
        presenter.syncWorkerManager.startSync(FitnessSyncWorkerType.ACTIVITY_DIRTY_SYNC.type)
        presenter.exitActionMode(0L)
        confirmation_view.hide()
    }

    /**
     * Applies the flags set by the show and hide option methods. Items missing from the current
     * menu are skipped through the safe calls.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.findItem(R.id.menu_select_activities)?.isVisible = isSelectOptionVisible
        menu?.findItem(R.id.menu_delete_training)?.isVisible = isDeleteVisible
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * The saved extras are merged into the intent before super runs. Every getter that reads
     * intent extras then sees the updated values after recreation.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Make sure that our activity has all parameters that were stored while it was in the background
        intent.putExtras(savedInstanceState)
        super.onRestoreInstanceState(savedInstanceState)
    }

    /**
     * Runs on every return to the screen. It reloads the content, subscribes to scroll-to-bottom
     * requests and heart rate session changes, and logs the screen view.
     */
    override fun onResume() {
        super.onResume()
        setSystemUI(BaseActivity.SystemUiDisplayOptions.TRANSPARENT_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        presenter.loadContent(true)
        presenter.subscriptions.add(presenter.bus.subscribe(ActivityDiaryDayBus.requestToScrollToBottomObservable) {
            presenter.view.scrollToBottom()
        })

        presenter.heartRateSessionStateHelper.subscribeToHeartRateSessionChanges(presenter.heartRateListener, lifecycleScope)
        // The websocket subscription is renewed only when sharing is already active and the club
        // has the feature enabled. Otherwise the permission sheet subscribes when sharing starts.
        if (presenter.heartRateSessionState.websocketSessionState == HeartRateSessionState.WebsocketConnectionState.ACTIVE
                && presenter.clubFeatures.isFitzoneEnabled) {
            presenter.heartRateSessionStateHelper.subscribeToWebSocketSessionChanges(presenter.heartRateListener, lifecycleScope)
        }

        // Restarts recording when the Bluetooth session is activating or active but the presenter
        // has not started recording, for example after the screen was recreated.
        val isSessionActive = listOf(
                HeartRateSessionState.BluetoothSessionState.ACTIVATING,
                HeartRateSessionState.BluetoothSessionState.ACTIVE_PENDING_RECORD,
                HeartRateSessionState.BluetoothSessionState.ACTIVE_RECORDING
        ).contains(presenter.heartRateSessionState.bluetoothSessionState)
        if (!presenter.isRecordingStarted && isSessionActive) {
            presenter.startHeartRateRecording()
        }
        presenter.updateView()

        val builder = AnalyticsParameterBuilder()
        builder.add(AnalyticsParameterEvent.CONTENT_TYPE, presenter.view.getState().technicalName)
        builder.add(AnalyticsParameterEvent.VIEW_MODE, presenter.displayDensityInteractor.density.technicalName)
        presenter.analyticsInteractor.logScreenView(AnalyticsScreen.TRAINING_DETAILS, builder)
    }

    /**
     * Copies the intent extras, including ones changed while the screen was open, so
     * onRestoreInstanceState can put them back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // Make sure to add all fields to the intent that may have changed in the background
        outState.putAll(intent.extras)
        super.onSaveInstanceState(outState)
    }

    override fun showConfirmation(confirmationText: String) {
        confirmation_view.setTitle(confirmationText)
        confirmation_view.show()
    }

    /**
     * Shows the record button state. Tapping it starts a scan when a device is connected, and
     * otherwise offers the device connection sheet.
     */
    override fun showHeartRateBoxInitialState() {
        // The box stays hidden while editing or empty, as in the connected state.
        heart_rate_box.isForceHidden = isEditingMode || isEmptyState
        heart_rate_box.refresh()
        heart_rate_box.showInitialState(accentColor) {
            if (presenter.zallaFenHeartRateInteractor.isConnected()) {
                presenter.startHeartRateScan()
            } else {
                presenter.view.showDeviceConnectionSheet()
            }
        }
    }

    /**
     * Passing false removes the listener. When sharing is active while recording, a click stops
     * it; when not yet active, it logs the click and asks for permission. When not recording, it
     * explains the feature.
     */
    override fun setClubSharingListener(enabled: Boolean) {
        val listener = if (enabled) object : ClubSharingButton.Listener {
            override fun onClick() {
                if (presenter.heartRateSessionState.bluetoothSessionState == HeartRateSessionState.BluetoothSessionState.ACTIVE_RECORDING) {
                    if (presenter.heartRateSessionState.websocketSessionState == HeartRateSessionState.WebsocketConnectionState.ACTIVE) {
                        ZallaFenHeartRateSessionService.stopClubShare(presenter.activity)
                    } else {
                        val builder = AnalyticsParameterBuilder()
                        builder.add(AnalyticsParameterEvent.CONTENT_TYPE, "training_session")
                        presenter.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_FITZONE_CLICKED, builder)
                        presenter.view.showFitzonePermissionSheet()
                    }
                } else {
                    presenter.view.showFitzoneExplainSheet()
                }
            }
        } else null
        club_sharing_button.setListener(listener)
    }

    override fun navigateToPlanDay() {
        navigator.openDiary(getTimestamp())
    }

    /**
     * Requests the three Bluetooth runtime permissions only on Android 12 (API 31) and later, and
     * only once per instance. The result callback is empty.
     */
    override fun requestBluetoothPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !hasPermissionRequested) {
            val permissions = arrayOf(
                    "android.permission.BLUETOOTH_CONNECT",
                    "android.permission.BLUETOOTH_SCAN",
                    "android.permission.BLUETOOTH_ADVERTISE"
            )
            permissionRequester.request(permissions) {}
            hasPermissionRequested = true
        }
    }

    /**
     * Only animates the move. The presenter owns the item order, through dragFromPosition and
     * dragToPosition.
     */
    override fun reorderItemAt(fromPosition: Int, toPosition: Int) {
        adapter.notifyItemMoved(fromPosition, toPosition)
    }

    /**
     * Looks up each index again right before removing it, because every removal shifts the items
     * after it. Each item must be present in the adapter and the list must be mutable.
     */
    override fun removeItems(items: List<ListItem>) {
        for (item in items) {
            val index = adapter.items.indexOf(item)
            (adapter.items as MutableList<ListItem>).removeAt(index)
            adapter.notifyItemRemoved(index)
        }
    }

    /**
     * The zone info sheet only opens for a zone above 0, and never while editing or empty;
     * otherwise the listener is null. The sheet's zone is updated either way.
     */
    override fun showHeartRateBoxRecordingState(zone: Int) {
        val listener = if (zone > 0 && !isEditingMode && !isEmptyState) { _: View ->
            showAsDialogFragment(heartRateZoneInfoSheet, findViewById<FrameLayout>(R.id.content))
        } else null
        // The value, the zone indicators and the timer, in place of the record button.
        heart_rate_box.showActiveState(listener)
        heart_rate_box.setHeartRateZone(zone)
        heart_rate_box.setOnZoneClickListener(listener)

        heartRateZoneInfoSheet.setZone(zone)
    }

    override fun showDuration(minutes: Int) {
        duration_text.text = resources.getQuantityString(R.plurals.duration_minutes, minutes, minutes)
    }

    /**
     * Returns a header only in PLAN state with a workout item: the capitalized day word, the
     * 1-based day number, and the plan day name when there is one. For example, index 0 and name
     * "Push" give "Day 1: Push"; every other case returns an empty string.
     */
    override fun getHeaderTitle(): String {
        val diaryItem = getWorkoutItem()
        if (diaryItem != null) {
            when (getState()) {
                TrainingDetailsPresenter.DisplayState.PLAN -> {
                    val day = resources.getString(R.string.day)
                    var headerTitle = ExtensionsUtils.capitalizeFirst(day) + " " + (diaryItem.planDayIndex + 1)
                    val planDayName = diaryItem.planDayName
                    if (!planDayName.isNullOrEmpty()) {
                        headerTitle = StringBuilder(headerTitle).append(": ").append(diaryItem.planDayName).toString()
                    }
                    return headerTitle
                }
                else -> {}
            }
        }
        return ""
    }

    /**
     * Tapping the connected box starts recording. It switches the box to the recording state,
     * shows the cancel toolbar, starts recording in the presenter and the session service, and
     * then logs the event.
     */
    override fun showHeartRateBoxConnectedState(zone: Int) {
        heart_rate_box.isForceHidden = isEditingMode || isEmptyState
        heart_rate_box.refresh()

        heart_rate_box.showConnectedState {
            presenter.view.showHeartRateBoxRecordingState(presenter.currentZone)
            presenter.view.setToolbarTitle(true)
            presenter.startHeartRateRecording()
            ZallaFenHeartRateSessionService.activateRecording(presenter.activity)

            val builder = AnalyticsParameterBuilder()
            builder.add(AnalyticsParameterEvent.CONTENT_TYPE, "training_session")
            presenter.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_HEART_RATE_STARTED, builder)
        }
        heart_rate_box.setHeartRateZone(zone)
        heart_rate_box.refresh()
    }

    /**
     * Puts the progress line under the button label. Only the text after the label gets the
     * regular font and caption size. For example, with label "Finish" and progress "2/5 done", the
     * spans run from index 6 to the end.
     */
    override fun showActivitiesDone(activitiesDone: Int, activitiesCount: Int) {
        val progressText = resources.getString(R.string.training_details_activities_done, "$activitiesDone/$activitiesCount")
        val button = finish_training_button
        val spannable = SpannableString("${button.buttonText}\n$progressText")
        val font = ResourcesCompat.getFont(button.context.applicationContext, R.font.sofia_pro_regular)!!
        // Only the progress text after the button label gets the regular font and caption size.
        spannable.setSpan(CustomTypefaceSpan(font), button.buttonText.length, spannable.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        val textSize = button.context.resources.getDimensionPixelSize(R.dimen.text_caption)
        spannable.setSpan(AbsoluteSizeSpan(textSize), button.buttonText.length, spannable.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        button.text = spannable
        button.setPadding(
                button.paddingLeft,
                button.resources.getDimensionPixelSize(R.dimen.content_spacing),
                button.paddingRight,
                button.resources.getDimensionPixelSize(R.dimen.keyline1_minus_4dp)
        )
    }

    /**
     * Scales only the play fab, over the short duration with no start delay. onEnd runs when the
     * animation ends, and callers use it to re-enable scroll-driven scaling.
     */
    private fun animateHeaderFabs(scale: Float, onEnd: (() -> Unit)?) {
        play_fab.animate()
                .scaleY(scale)
                .scaleX(scale)
                .setDuration(DURATION_ANIMATION_FAB_SHORT)
                .setInterpolator(LinearInterpolator())
                .setStartDelay(0L)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        onEnd?.invoke()
                    }
                })
                .start()
    }

    /**
     * Reverses enterActionMode: it clears the mode flags, re-enables refresh, hides select all,
     * and gives the adapter the DEFAULT mode for the visible range.
     */
    private fun resetEditingState() {
        isEditingMode = false
        isReorderMode = false
        isDeleteMode = false
        swipe_refresh.isEnabled = true
        invalidateOptionsMenu()
        setSelectAllVisible(false)

        // Returns the fab to the scale that matches the last scroll offset. Scroll-driven scaling
        // is re-enabled only after that animation ends; with no stored offset it is re-enabled at
        // once.
        val scrollOffset = play_fab.tag as? Int
        if (scrollOffset != null) {
            animateHeaderFabs(computeFabScale(scrollOffset)) { isFabAnimationNeeded = true }
        } else {
            isFabAnimationNeeded = true
        }

        // Slides the bottom menu down by its own height and marks it gone once the slide has
        // finished.
        bottom_menu.animate()
                .translationY(bottom_menu.height.toFloat())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        bottom_menu.gone()
                    }
                })
                .setDuration(DURATION_ANIMATION_FAB_SHORT)
                .setInterpolator(AccelerateInterpolator())
                .start()

        // The heart rate box is un-forced here. Later state calls hide it again when isEmptyState
        // is set.
        heart_rate_box.isForceHidden = false
        heart_rate_box.refresh()

        val layoutManager = list.layoutManager as LinearLayoutManager
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        adapter.setActionMode(ActivityDiaryDayItem.ActionMode.DEFAULT, first, last)
    }

    /**
     * Posted 100 ms later. The checkbox listener is removed while the state is set and then
     * reattached, so the presenter is not told about this programmatic change.
     */
    private fun setSelectAllChecked(isChecked: Boolean) {
        // The listener is detached so that setting the state does not select or deselect the activities
        select_all_checkbox.postDelayed({
            select_all_checkbox.setOnCheckedChangeListener(null)
            select_all_checkbox.isChecked = isChecked
            select_all_checkbox.setOnCheckedChangeListener { _, checked -> presenter.onSelectAllCheckedChanged(checked) }
        }, 100L)
    }

    /**
     * Hiding select all also unchecks it. The visibility is VISIBLE when show is true, and GONE
     * when ifTrue yields null.
     */
    private fun setSelectAllVisible(show: Boolean) {
        if (!show) setSelectAllChecked(false)

        val visibility = ExtensionsUtils.ifTrue(show, View.VISIBLE) ?: View.GONE
        list_header_select.visibility = visibility
        select_all_action_container.visibility = visibility
        select_all_label.visibility = visibility
    }

    /** Re-applies the list's layout params once the item animations have ended, so the list is measured again. **/
    private suspend fun fixListContentSize() {
        // Waits for the add animation plus 1 ms. Assigning the same layout params again asks the
        // list to lay itself out again.
        delay((list.itemAnimator?.addDuration ?: 0L) + 1)
        list.layoutParams = list.layoutParams
    }

    /**
     * Returns null for a canceled result, a missing intent, or an extra that is not
     * ActivityEditableData. Both editor result cases then do nothing.
     */
    private fun getEditableDataResult(intent: Intent?, resultCode: Int): ActivityEditableData? {
        return if (intent == null || resultCode != RESULT_OK) {
            null
        } else {
            intent.getSerializableExtra("extra_editable_data") as? ActivityEditableData
        }
    }

    /**
     * The fab keeps full size until the offset passes 90% of the scroll range, then shrinks
     * linearly to 0. For example, with a range of 400 the shrinking starts at 360, an offset of
     * 380 gives 1 - 20/40 = 0.5, and 400 gives 0. A range of 0 keeps the scale at 1.
     */
    private fun computeFabScale(scrollOffset: Int): Float {
        // The fab starts shrinking once 90% of the app bar has been scrolled away
        val shrinkStart = appbar.totalScrollRange * 0.9f
        val offset = scrollOffset.toFloat()

        return if (offset > shrinkStart)
            Math.max(0.0f, 1.0f - (offset - shrinkStart) / (appbar.totalScrollRange - shrinkStart))
        else 1.0f
    }

    /**
     * A safe cast, so it returns null when the single activities extra is missing or of another
     * type.
     */
    private fun getSingleActivitiesItem() =
            intent.getSerializableExtra(EXTRA_DIARY_SINGLE_ACTIVITIES_ITEM) as? DiarySingleActivitiesItem
}
