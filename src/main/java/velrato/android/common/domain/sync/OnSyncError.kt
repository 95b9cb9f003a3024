package velrato.android.common.domain.sync

import rx.SingleSubscriber
import rx.functions.Action1
import velrato.android.logging.Logger

/** Logs a sync step's error and ends the step's Single with it. */
class OnSyncError<T>(private val subscriber: SingleSubscriber<in T>) : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        // Logged first, then forwarded; the error is not swallowed.
        Logger.logException(throwable)
        subscriber.onError(throwable)
    }
}
