package velrato.android.common.domain.sync.worker

import rx.Observable
import rx.Single
import rx.Subscription
import rx.schedulers.Schedulers
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.common.injection.component.SyncModule
import velrato.android.logging.Logger
import javax.inject.Inject
import javax.inject.Singleton

/** Runs the app's registered sync tasks one after the other, off the main thread. */
@Singleton
class SyncWorkerManager @Inject constructor(tasks: Set<@JvmSuppressWildcards SyncTask>) {
    /** The set has no order of its own: the tasks run in [SyncModule.order], definitions before their instances. */
    private val tasks = tasks.sortedBy { SyncModule.order.indexOf(it.javaClass) }

    /** Starts a sync of the given kind; a failing task is logged and the next one still runs. */
    fun startSync(type: Int): Subscription {
        Logger.d("sync $type started")
        // Each task's error is logged and turned into a count of 0, so one failure doesn't stop
        // the tasks after it. A task missing from SyncModule.order gets index -1 and sorts first.
        val steps = tasks.map { task ->
            task.createSyncSingle().onErrorReturn { error -> Logger.logException(error); 0 }.toObservable()
        }
        // concat subscribes to each step only after the one before has ended, keeping the sorted
        // order.
        return Observable.concat(Observable.from(steps))
            .subscribeOn(Schedulers.io())
            .toList()
            .subscribe({ counts -> Logger.d("sync $type finished: $counts") }, { Logger.logException(it) })
    }

    /**
     * Queues a sync of the given kind: every task runs, then the result gives their counts, or the
     * first task's error when any failed.
     */
    fun enqueueWork(type: Int): Single<List<Number>> = Single.defer {
        Logger.d("sync $type queued")
        // Synchronized, as tasks may fail on threads other than the one that reads the list.
        val errors = java.util.Collections.synchronizedList(ArrayList<Throwable>())
        // Errors are collected rather than ending the chain, so every task still runs.
        val steps = tasks.map { task -> task.createSyncSingle().onErrorReturn { error -> errors.add(error); 0 }.toObservable() }
        // Only the first error is reported; later ones are dropped.
        Observable.concat(Observable.from(steps)).toList().toSingle()
            .flatMap { counts -> if (errors.isEmpty()) Single.just(counts) else Single.error(errors.first()) }
    }.subscribeOn(Schedulers.io())
}
