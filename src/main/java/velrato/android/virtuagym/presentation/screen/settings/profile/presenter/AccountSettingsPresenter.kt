/*
 * Runs a full fitness sync and adjusts the account settings screen to its outcome, and sets the
 * screen's editing and warning state. A unit change is applied to userDetails first and flagged as
 * pending; queueFullSync then either confirms it on success or undoes it on failure by switching
 * back to the other unit. Both paths finish by calling refreshViewState, which reads membership,
 * club features, a preference and connectivity to choose what the screen shows. The view must be
 * assigned before either method is called.
 */
package velrato.android.virtuagym.presentation.screen.settings.profile.presenter

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.WeightConverter
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.observeResult
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class AccountSettingsPresenter @Inject constructor() : ScreenPresenter() {

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var weightConverter: WeightConverter
    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor
    @Inject lateinit var syncWorkerManager: SyncWorkerManager

    /**
     * Assigned by the screen before use; reading it while still unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: View

    // Set while a unit change waits for the sync; the change is reverted when the sync fails.
    var pendingWeightUnitChange = false
    var pendingDistanceUnitChange = false

    val subscriptions = CompositeSubscription()

    fun queueFullSync() {
        // On success the unit changes stand and are no longer pending, so a later failing sync
        // leaves them.
        syncWorkerManager.enqueueWork(FitnessSyncWorkerType.FULL_SYNC.type).observeResult({
            // Both flags are cleared before the view refreshes, so the refreshed state shows the
            // new units as settled.
            pendingWeightUnitChange = false
            pendingDistanceUnitChange = false
            view.hideProgress()
            view.refreshView()
            refreshViewState()
        }, { syncFailure ->
            var message = syncFailure.message
            // A missing network replaces the failure's own message with the view's text.
            if (syncFailure.type == SyncWorker.SyncFailure.Type.NO_NETWORK) {
                message = view.noNetworkMessage
            }
            with(this@AccountSettingsPresenter) {
                // A failure with no pending unit change reverts nothing; progress ends with the error.
                if (pendingDistanceUnitChange || pendingWeightUnitChange) {
                    view.hideProgress()
                    // The revert just switches to the other unit, since each has only two values:
                    // a change from KG to LBS leaves LBS stored, so a failure sets KG back.
                    if (pendingWeightUnitChange) {
                        if (userDetails.getWeightUnit() == WeightUnit.KG) {
                            userDetails.setWeightUnit(WeightUnit.LBS)
                        } else {
                            userDetails.setWeightUnit(WeightUnit.KG)
                        }
                        pendingWeightUnitChange = false
                    }
                    if (pendingDistanceUnitChange) {
                        if (userDetails.getDistanceUnit() == DistanceUnit.KM) {
                            userDetails.setDistanceUnit(DistanceUnit.MILES)
                        } else {
                            userDetails.setDistanceUnit(DistanceUnit.KM)
                        }
                        pendingDistanceUnitChange = false
                    }
                    view.showError(message)
                    // The view redraws only after both reverts, so it shows the restored units
                    // together with the error.
                    view.refreshView()
                    refreshViewState()
                } else {
                    view.hideProgress()
                    view.showError(message)
                }
            }
        })
    }

    /**
     * The first matching branch wins: a non-club member never reaches the non-fitness check, and
     * editing stays disabled with lock indicators only when none of the three conditions holds.
     */
    fun refreshViewState() {
        if (userDetails.isNonClubMember()) {
            view.enableEditing()
            view.hideLockedIndicators()
        } else if (clubFeatures.isNonFitness) {
            view.enableEditing()
            view.hideLockedIndicators()
            view.hideFitnessSettings()
        } else if (VelratoAppBase.prefs().getBoolean("dev.act_as_user", false)) {
            view.showUserAccountSection()
            view.hideLoginRequiredSection()
        } else {
            view.disableEditing()
            view.showLockedIndicators()
        }

        // The network banner is updated on every call, whatever the membership branch chose.
        if (!networkDetector.isConnected()) {
            view.showNetworkError()
        } else {
            view.hideNetworkError()
        }

        if (clubFeatures.isGenderOptionsHidden) {
            view.hideGenderOption()
        }
    }

    /**
     * The screen implements this interface; noNetworkMessage supplies the text shown when a sync
     * fails for lack of network.
     */
    interface View {
        val noNetworkMessage: String

        fun enableEditing()
        fun showUserAccountSection()
        fun hideLockedIndicators()
        fun refreshView()
        fun hideFitnessSettings()
        fun hideProgress()
        fun showNetworkError()
        fun showProgress()
        fun showLockedIndicators()
        fun hideNetworkError()
        fun updateUsername(username: String)
        fun showError(message: String)
        fun hideGenderOption()
        fun hideLoginRequiredSection()
        fun disableEditing()
    }
}
