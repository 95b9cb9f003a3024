package velrato.android.activity_core.domain.sync.activityheartratesession

import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger
import rx.Single
import rx.SingleSubscriber
import javax.inject.Inject

/**
 * This job will sync unsynced heart rate values by posting them to the API.
 */
class ActivityHeartRateSessionSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var sendUnSyncedActivityHeartRateSession : SendUnSyncedActivityHeartRateSession

    override fun createSyncSingle(): Single<Number> {
        return Single.create(SyncHeartRateValues())
    }

    /**
     * The log line is written when the Single is subscribed, not when sync() builds it.
     */
    inner class SyncHeartRateValues : Single.OnSubscribe<Number> {
        override fun call(singleSubscriber: SingleSubscriber<in Number>) {
            Logger.d("Run activity heart rate sync task")

            // post each heart rate session separately
            Single.create(sendUnSyncedActivityHeartRateSession).subscribe(singleSubscriber)
        }
    }
}
