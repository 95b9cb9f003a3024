/*
 * Runs the food instance sync. Local deletions are sent first, then the data is downloaded by one
 * of two strategies, and the outcome is reduced to an Int count. SyncFoodInstances chooses between
 * the force insert download and the merging download by checking whether a food instance sync
 * timestamp already exists. createSyncSingle exposes the result as a Number.
 */
package velrato.android.common.domain.sync.task.foodinstance

import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.common.domain.sync.task.SyncTask
import javax.inject.Inject
import rx.Single
import rx.SingleSubscriber
import rx.functions.Func1

class FoodInstanceSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var downloadForceInsertFoodInstances: DownloadForceInsertFoodInstances
    @Inject
    lateinit var downloadFoodInstances: DownloadFoodInstances
    @Inject
    lateinit var sendDeletedFoodInstances: SendDeletedFoodInstances

    /**
     * The map only widens the Int result to Number to match the return type of SyncTask.
     */
    override fun createSyncSingle(): Single<Number> = Single.create(SyncFoodInstances()).map<Number> { it }

    /** Ends the sync with the number of food instances the download stored (0 when it gave none). */
    inner class PublishEvent : Func1<Any?, Int> {
        override fun call(result: Any?): Int {
            // Non-numeric results such as null count as 0, and a fractional number is truncated,
            // so 3.7 becomes 3.
            return (result as? Number)?.toInt() ?: 0
        }
    }

    inner class DownloadForceInsertFoodInstancesFunc : Func1<Any?, Single<Any?>> {
        /**
         * The result of the delete step is ignored; only its success lets the download start.
         */
        override fun call(integer: Any?): Single<Any?> {
            return Single.create(downloadForceInsertFoodInstances)
        }
    }

    inner class SyncFoodInstances : Single.OnSubscribe<Int> {

        override fun call(singleSubscriber: SingleSubscriber<in Int>) {
            val onError = OnSyncError<Int>(singleSubscriber)
            val onComplete = OnSuccessLogTime<Int>(singleSubscriber, "food instance sync task finished")
            // Deleted instances are sent first, so a download can't bring them back; the first sync
            // stores every downloaded instance, later ones merge by age.
            val firstSync = CommonSyncTimestampTracker.getLastSyncTimestamp(CommonSyncTimestampTracker.Options.FOOD_INSTANCE).millis == 0L
            // A stored timestamp of 0 ms means no food instance sync has finished yet.
            val download: Func1<Any?, Single<Any?>> = if (firstSync) DownloadForceInsertFoodInstancesFunc() else Func1 { Single.create(downloadFoodInstances) }
            // Each step starts only after the one before succeeds, and an error at any point goes
            // to OnSyncError.
            Single.create(sendDeletedFoodInstances).flatMap(download).map(PublishEvent()).subscribe(onComplete, onError)
        }
    }

}
