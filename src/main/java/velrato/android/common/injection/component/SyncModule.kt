package velrato.android.common.injection.component

import dagger.Module
import dagger.multibindings.Multibinds
import velrato.android.common.domain.sync.task.SyncTask

/** The sync tasks that SyncWorkerManager runs; each is bound here with @IntoSet. */
@Module
abstract class SyncModule {
    @Multibinds
    abstract fun syncTasks(): Set<SyncTask>
}
