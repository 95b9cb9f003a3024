package velrato.android.activity_core.trainingsessions.sync

import rx.Single
import rx.SingleSubscriber
import velrato.android.common.data.db.operation.AsyncDatabaseOperation

/** Runs a database operation for a Single: its result, after onResult(), or its error. */
class AsyncDatabaseSubscriber<Result>(private val operation: AsyncDatabaseOperation<Result>, private val kind: Int) : Single.OnSubscribe<Result> {
    override fun call(subscriber: SingleSubscriber<in Result>) {
        try {
            val result = operation.run()
            // onResult runs before onSuccess; if it throws, the subscriber gets the error instead.
            operation.onResult(result, subscriber)
            subscriber.onSuccess(result)
        } catch (e: Exception) {
            subscriber.onError(e)
        }
    }
}
