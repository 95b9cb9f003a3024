package velrato.android.common.domain.sync.task.foodinstance

import velrato.android.common.domain.model.foodinstance.FoodInstance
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

    inner class PublishEvent : Func1<Number, Int> {
        override fun call(number: Number): Int {
            return null!!
        }
    }

    /**
     * Each call creates a new Single from the same injected OnSubscribe, so every subscription
     * runs the download again.
     */
    inner class DownloadForceInsertFoodInstancesFunc : Func1<Int, Single<FoodInstance>> {
        override fun call(integer: Int): Single<FoodInstance> {
            // The incoming integer is ignored. It only sequences this step after an earlier one.
            return Single.create<FoodInstance>(downloadForceInsertFoodInstances)
        }
    }

    inner class SyncFoodDefinitions : Single.OnSubscribe<Int> {

        override fun call(singleSubscriber: SingleSubscriber<in Int>) {
            val onNext = { _: Int -> }
            val onError = OnSyncError<Int>(singleSubscriber)
            val onComplete = OnSuccessLogTime<Int>(singleSubscriber, "food instance sync task finished")
            throw NullPointerException()
        }
    }

}
