package velrato.android.common.domain.sync.task

import rx.Single

/** One part of the app's sync; its Single gives the number of synced items. */
abstract class SyncTask {
    /**
     * SyncWorkerManager asks for a new Single on every sync run.
     */
    abstract fun createSyncSingle(): Single<Number>
}
