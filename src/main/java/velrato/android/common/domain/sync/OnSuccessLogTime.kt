package velrato.android.common.domain.sync

import rx.SingleSubscriber
import rx.functions.Action1
import velrato.android.logging.Logger

/** Logs when a sync step finished and hands its result on. */
open class OnSuccessLogTime<T>(private val subscriber: SingleSubscriber<in T>, private val message: String) : Action1<T> {
    override fun call(result: T) {
        // Logs wall-clock milliseconds, then passes the result on unchanged.
        Logger.d("$message at ${System.currentTimeMillis()}")
        subscriber.onSuccess(result)
    }
}
