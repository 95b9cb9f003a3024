/*
 * Decides the outcome of one heart rate session post. In mode 0 (the response path) the session is
 * marked synced. In any other mode (the error path) it is marked synced only for an HTTP client
 * error, and every other failure returns Single.just(0).
 */
package velrato.android.activity_core.domain.sync.activityheartratesession

import velrato.android.activity_core.domain.model.activityheartratesession.ActivityHeartRateSession
import velrato.android.common.data.api.errorhandling.HttpError
import rx.Single
import rx.functions.Func1

// mode 0 handles the api response, any other mode handles the request error
class HeartRateSessionFunction<T>(private val owner: Any, private val session: ActivityHeartRateSession, private val mode: Int) : Func1<T, Single<Int?>> {

    override fun call(value: T): Single<Int?> {
        return when (mode) {
            0 -> {
                // On success
                (owner as SendUnSyncedActivityHeartRateSession).dataMapper.markSynced(session)
            }
            else -> {
                // The owner's type must match the mode. Mode 0 casts it to
                // SendUnSyncedActivityHeartRateSession, and other modes cast it to the inner
                // SendHeartRateValuesAsPostRequests and reach dataMapper through outer; the wrong
                // type throws a ClassCastException. This cast runs before the HttpError check, so
                // it applies to every error.
                val requests = owner as SendUnSyncedActivityHeartRateSession.SendHeartRateValuesAsPostRequests
                if (value is HttpError) {
                    when {
                        // Mark heart rate session as synced
                        value.isClientError() -> requests.outer.dataMapper.markSynced(session)
                        else -> Single.just(0)
                    }
                }
                else {
                    Single.just(0)
                }
            }
        }
    }

}
