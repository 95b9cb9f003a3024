/*
 * Runs the activity definition download as one sync step. When subscribed, it starts three
 * independent sources for general, user and club definitions, then zips them into a single Number
 * for the SyncTask caller. Success goes to OnSuccessLogTime with a finish message and any failure
 * goes to OnSyncError. The zipped values are discarded, because ActivityInfoToActivity always
 * combines them into 0.
 */
package velrato.android.activity_core.domain.sync.activitydefinition

import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger
import rx.Single
import rx.SingleSubscriber
import rx.schedulers.Schedulers
import java.util.ArrayList
import javax.inject.Inject

/**
 * Downloads the activity definitions from the API.
 */
class ActivityDefinitionSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var downloadActivityDefinitions: DownloadActivityDefinitions
    @Inject lateinit var downloadActivityDefinitionsMine: DownloadActivityDefinitionsMine
    @Inject lateinit var clubActivityDefinitionsSyncTask: ClubActivityDefinitionsSyncTask

    override fun createSyncSingle(): Single<Number> {
        Logger.d("Run activity definition sync task")
        return Single.create(SyncActivityDefinitions())
    }

    inner class SyncActivityDefinitions : Single.OnSubscribe<Number> {
        override fun call(singleSubscriber: SingleSubscriber<in Number>) {
            // Each Single is built from its OnSubscribe, so no request starts until zip subscribes
            // to it.
            val observables = ArrayList<Single<*>>()
            observables.add(Single.create(downloadActivityDefinitions))
            observables.add(Single.create(downloadActivityDefinitionsMine))
            observables.add(Single.create(clubActivityDefinitionsSyncTask))

            // everything goes fine:
            val singleSubscriberSuccessWrapper = OnSuccessLogTime(singleSubscriber, "activity definition sync task finished")

            // download failed:
            val singleSubscriberErrorWrapper = OnSyncError(singleSubscriber)

            // zip emits only after all three sources have emitted, and an error from any one of
            // them ends the whole zip with that error, so one failed download fails the entire
            // task. Subscription and observation both run on the io scheduler, which keeps the
            // network and database work off the caller's thread.
            Single.zip(observables, ActivityInfoToActivity.instance)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(singleSubscriberSuccessWrapper, singleSubscriberErrorWrapper)
        }
    }
}
