/*
 * Runs one activity sync as a single Rx chain that sends local deletions, posts new local
 * activities, downloads from the server and sends local edits, in that order, then reports finish
 * or failure to the caller's subscriber. The download step is picked while the chain is built. It
 * is skipped when the user details say so, is a full forced insert when no activity sync timestamp
 * is stored yet, and is an incremental download when download permission is granted; otherwise it
 * does nothing. All collaborators are injected fields and must be set before the Single from
 * createSyncSingle is subscribed.
 */
package velrato.android.activity_core.domain.sync.activity

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber
import rx.functions.Actions
import rx.schedulers.Schedulers
import javax.inject.Inject

class ActivitySyncTask @Inject constructor(): SyncTask() {

    @Inject
    lateinit var sendDeletedActivities: SendDeletedActivities

    @Inject
    lateinit var sendUnSyncedActivities: SendUnSyncedActivities

    @Inject
    lateinit var downloadActivities: DownloadActivities

    @Inject
    lateinit var sendUpdatedActivities: SendUpdatedActivities

    @Inject
    lateinit var syncBus: SyncBus

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var downloadForceInsertActivities: DownloadForceInsertActivities

    @Inject
    lateinit var syncPermissionInteractor: SyncPermissionInteractor

    override fun createSyncSingle(): Single<Number> = Single.create(SyncActivities())
            .map { result -> result }

    inner class SyncActivities : Single.OnSubscribe<Number> {
        override fun call(singleSubscriber: SingleSubscriber<in Number>) {
            Logger.d("Run activity sync task")
            // Defaults to an immediate Single of 0L, so concat still has a step in that slot when
            // no download runs.
            var downloadActivitiesOp: Single<*> = Single.just(0L)

            if (!userDetails.shouldSkipActivityDownload()) {
                val activitiesSyncTimestamp = CommonSyncTimestampTracker
                        .getLastSyncTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY)
                        .millis

                // No activity sync has been done yet: download all activities
                if (activitiesSyncTimestamp == 0L) {
                    // Clears the planned flag on every local activity before the full download
                    // refills the table.
                    resetPlannedActivities()
                    downloadActivitiesOp = Single.create(downloadForceInsertActivities)

                } else {
                    if (syncPermissionInteractor.isDownloadAllowed()) {
                        downloadActivitiesOp = Single.create(downloadActivities)
                    }
                }
            }

            val sendDeletedActivitiesOp = Single.create(sendDeletedActivities)
            val sendUnSyncedActivitiesOp = Single.create(sendUnSyncedActivities)
            val sendUpdatedActivitiesOp = Single.create(sendUpdatedActivities)

            // Concat subscribes each step only after the previous one succeeds, so deletes and
            // posts reach the server before the download and updates go last. An error in any step
            // skips the rest and goes to OnSyncError. Emitted values are ignored, and on
            // completion 0 is reported through OnSuccessLogTime.
            Single
                    .concat(
                            sendDeletedActivitiesOp,
                            sendUnSyncedActivitiesOp,
                            downloadActivitiesOp,
                            sendUpdatedActivitiesOp)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(
                            Actions.empty<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?>(),
                            OnSyncError(singleSubscriber),
                            { OnSuccessLogTime<Number>(singleSubscriber, "activity sync task finished").call(0) })
        }

        /**
         * runBlocking holds the subscribing thread until the mapper's suspend reset finishes, so
         * the forced download is not built before the reset is done.
         */
        private fun resetPlannedActivities() {
            runBlocking { activityDataMapper.resetAllPlannedToFalse() }
        }
    }
}
