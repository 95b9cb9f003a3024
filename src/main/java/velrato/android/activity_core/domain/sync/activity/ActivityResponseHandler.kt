/*
 * Turns the outcome of one activity API request into a local database step, chosen by the type
 * code: 0 handles a successful delete response, 1 a failed delete, and any other value a failed
 * post. For failures, only an HttpError that is a client error removes the local activity. Every
 * other error yields Single.just(0), so the row stays for a later sync. The owner supplies the
 * data mapper and must be the class its type code expects, or the cast throws.
 */
package velrato.android.activity_core.domain.sync.activity

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.api.response.ApiResponse
import rx.Single
import rx.functions.Func1

/**
 * Handles the response or the error of an activity api request.
 */
class ActivityResponseHandler(
        val type: Int,
        val owner: Any,
        val activity: Activity
) : Func1<Any, Single<Int>> {

    /**
     * Lets callers pass owner and activity first, with the type code last, and forwards them to
     * the primary constructor.
     */
    constructor(owner: Any, activity: Activity, type: Int) : this(type, owner, activity)

    override fun call(param: Any): Single<Int> {
        return when (type) {
            0 -> (owner as SendDeletedActivities).run {
                param as ApiResponse
                activityDataMapper.delete(activity)
            }

            1 -> (owner as SendDeletedActivities).run {
                param as Throwable
                when {
                    param is HttpError && param.isClientError() -> activityDataMapper.delete(activity)
                    else -> Single.just(0)
                }
            }
            else -> (owner as SendUnSyncedActivities).run {
                param as Throwable
                when {
                    param is HttpError && param.isClientError() -> activityDataMapper.delete(activity)
                    else -> Single.just(0)
                }
            }
        }
    }
}
