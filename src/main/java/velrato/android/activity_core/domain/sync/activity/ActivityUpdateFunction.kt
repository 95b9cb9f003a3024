/*
 * Decides what happens to an activity after its update request. In mode 0 (the response path) the
 * activity is always marked synced through the task's activityDataMapper. In any other mode (the
 * error path) it is marked synced only for an HTTP client error.
 */
package velrato.android.activity_core.domain.sync.activity

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.api.errorhandling.HttpError
import rx.Single
import rx.functions.Func1

// mode 0 handles the api response, any other mode handles the request error
class ActivityUpdateFunction<T>(private val task: SendUpdatedActivities, private val activity: Activity, private val mode: Int) : Func1<T, Single<Int?>> {

    override fun call(value: T): Single<Int?> {
        return when (mode) {
            0 -> {
                // Update activity in db
                task.activityDataMapper.markSynced(activity)
            }
            else -> {
                // Any other failure, including a throwable that is not an HttpError, returns
                // Single.just(0). The activity is then not marked synced, but the stream still
                // ends with a value.
                if (value is HttpError && value.isClientError()) {
                    task.activityDataMapper.markSynced(activity)
                } else {
                    Single.just(0)
                }
            }
        }
    }
}
