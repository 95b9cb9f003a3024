/*
 * Runs the user settings sync as one Single that either uploads local settings or downloads them
 * from the server. createSyncSingle wraps the inner SyncUserSettings, which chooses between the
 * injected DownloadUserSettings and SendUserSettings each time it is subscribed. The chosen task
 * runs on the IO scheduler.
 */
package velrato.android.common.domain.sync.task.usersettings

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.common.domain.sync.task.SyncTask

import javax.inject.Inject

import rx.Single
import rx.SingleSubscriber
import rx.schedulers.Schedulers

class UserSettingsSyncTask @Inject constructor() : SyncTask() {
    @Inject lateinit var downloadUserSettings: DownloadUserSettings
    @Inject lateinit var sendUserSettings: SendUserSettings

    override fun createSyncSingle(): Single<Number> {
        return Single.create(SyncUserSettings())
    }

    inner class SyncUserSettings : Single.OnSubscribe<Number> {
        override fun call(singleSubscriber: SingleSubscriber<in Number>) {
            val onSuccess = OnSuccessLogTime(singleSubscriber, "user settings sync task finished")
            val onError = OnSyncError(singleSubscriber)

            // Downloading is the default, and only one of the two tasks runs per sync.
            var action : Single<Number> = Single.create(downloadUserSettings)

            // A positive usersettings.lastmodified selects the upload. SendUserSettingsHandler
            // resets it to 0 after a successful send or an HTTP client error, so the next sync
            // downloads instead.
            if (VelratoAppBase.prefs().sharedPreferences.getLong("usersettings.lastmodified", 0L) > 0) {
                action = Single.create(sendUserSettings)
            }
            // subscribeOn moves the task's work onto an IO thread, and observeOn delivers its
            // result to the handlers there as well.
            action
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(onSuccess, onError)
        }
    }



}
