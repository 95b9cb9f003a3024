/*
 * Downloads the user settings from the server and completes the sync subscriber with a number.
 * call pairs a success handler that updates the USER_SETTINGS sync timestamp with an error
 * handler. It then requests the settings, maps them through ActivityCallbacks, and replaces the
 * result with 1 using unitToOne.
 */
package velrato.android.common.domain.sync.task.usersettings

import velrato.android.activity_core.domain.db.activity.ActivityCallbacks
import velrato.android.common.domain.api.usersettings.requester.UserSettingsRequester
import velrato.android.common.domain.prefs.UserSettingsPrefsDataMapper
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.common.domain.sync.task.user.UserSyncResultMapper

import javax.inject.Inject

import rx.Single
import rx.SingleSubscriber

/**
 * Both lateinit fields must be injected before call runs, or reading them throws
 * UninitializedPropertyAccessException.
 */
class DownloadUserSettings @Inject constructor(): Single.OnSubscribe<Number> {
    @Inject lateinit var userSettingsRequester: UserSettingsRequester
    @Inject lateinit var userSettingsPrefsDataMapper: UserSettingsPrefsDataMapper

    override fun call(singleSubscriber: SingleSubscriber<in Number>) {
        val onSuccess = CommonOnSuccessUpdateSyncTimestamp(singleSubscriber,
                "user settings downloaded : sync task finished",
                CommonSyncTimestampTracker.Options.USER_SETTINGS)
        val onError = OnSyncError(singleSubscriber)

        // The mapper functions are typed Any?, so the chain is cast back to Single<Number>;
        // generic erasure makes this cast unchecked.
        @Suppress("UNCHECKED_CAST")
        (userSettingsRequester.getUserSettings()
                .map(ActivityCallbacks(this, 16))
                .map(UserSyncResultMapper.unitToOne) as Single<Number>)
                .subscribe(onSuccess, onError)
    }

}
