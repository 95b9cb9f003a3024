package velrato.android.common.data

import rx.Single
import rx.SingleSubscriber
import rx.functions.FuncN

/** Runs all the given Singles and gives the list of their results once every one has succeeded; an empty list gives an empty list. */
class ZipSinglesAction<T>(private val singles: List<Single<*>>) : Single.OnSubscribe<T> {
    @Suppress("UNCHECKED_CAST")
    override fun call(subscriber: SingleSubscriber<in T>) {
        // An empty list succeeds at once with an empty list instead of going through zip.
        val zipped: Single<List<Any?>> = if (singles.isEmpty()) Single.just(emptyList())
            else Single.zip(singles, FuncN { results -> results.toList() })
        // The cast is unchecked, so a T that isn't a List fails only where the subscriber uses it.
        zipped.subscribe({ subscriber.onSuccess(it as T) }, { subscriber.onError(it) })
    }
}
