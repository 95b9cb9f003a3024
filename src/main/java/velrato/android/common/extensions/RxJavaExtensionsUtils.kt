package velrato.android.common.extensions

import rx.Single
import rx.subscriptions.CompositeSubscription

/** Helpers on RxJava streams. */
object RxJavaExtensionsUtils {
    /** Runs [single], its subscription kept in [subscriptions] (cleared with them). */
    fun <T> subscribeAndAdd(subscriptions: CompositeSubscription, single: Single<T>) {
        // The empty error handler keeps an error from being rethrown as
        // OnErrorNotImplementedException; the error is not reported.
        subscriptions.add(single.subscribe({}, {}))
    }
}
