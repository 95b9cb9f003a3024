package velrato.android.common.extensions

import rx.Single
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import velrato.android.common.domain.sync.worker.SyncWorker

/** Observes a queued sync on the main thread: success, or its failure. */
fun <T> Single<T>.observeResult(onSuccess: () -> Unit, onFailure: (SyncWorker.SyncFailure) -> Unit): Subscription =
    observeOn(AndroidSchedulers.mainThread()).subscribe({ onSuccess() }, { onFailure(SyncWorker.SyncFailure.of(it)) })
