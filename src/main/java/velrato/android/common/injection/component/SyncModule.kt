/*
 * Declares to Dagger the set of sync tasks. Each task class is bound into one Set<SyncTask>
 * through @IntoSet, and the companion's order list gives the sequence they run in, since a set has
 * no order of its own. A task is named twice, once as a binding and once in order. The seven
 * bindings here match the seven classes listed there.
 */
package velrato.android.common.injection.component

import velrato.android.common.domain.sync.task.fooddefinition.FoodDefinitionSyncTask
import velrato.android.common.domain.sync.task.foodinstance.FoodInstanceSyncTask
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoSet
import dagger.multibindings.Multibinds
import velrato.android.activity_core.domain.sync.activity.ActivitySyncTask
import velrato.android.activity_core.domain.sync.activitydefinition.ActivityDefinitionSyncTask
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.common.domain.sync.task.usersettings.UserSettingsSyncTask
import velrato.android.common.domain.sync.task.checkinbarcode.SendUnsyncedCheckInBarcodes

/** The sync tasks that SyncWorkerManager runs; each is bound here with @IntoSet and placed in [order]. */
@Module
abstract class SyncModule {
    /**
     * Declares the set even when no task is bound, so injecting it never fails for want of
     * contributions.
     */
    @Multibinds
    abstract fun syncTasks(): Set<SyncTask>

    @Binds
    @IntoSet
    abstract fun userSettingsSyncTask(task: UserSettingsSyncTask): SyncTask

    @Binds @IntoSet
    abstract fun sendUnsyncedCheckInBarcodes(task: SendUnsyncedCheckInBarcodes): SyncTask

    @Binds @IntoSet
    abstract fun foodDefinitionSyncTask(task: FoodDefinitionSyncTask): SyncTask

    @Binds @IntoSet
    abstract fun foodInstanceSyncTask(task: FoodInstanceSyncTask): SyncTask

    @Binds @IntoSet
    abstract fun activitySyncTask(task: ActivitySyncTask): SyncTask

    @Binds @IntoSet
    abstract fun activityDefinitionSyncTask(task: ActivityDefinitionSyncTask): SyncTask

    @Binds @IntoSet
    abstract fun activityHeartRateSessionSyncTask(task: velrato.android.activity_core.domain.sync.activityheartratesession.ActivityHeartRateSessionSyncTask): SyncTask

    /**
     * The order of the bindings above does not matter. Activity is bound before
     * ActivityDefinition, yet order runs ActivityDefinition first.
     */
    companion object {
        /** The order SyncWorkerManager runs the tasks in: definitions before the instances that refer to them. */
        val order = listOf(UserSettingsSyncTask::class.java, SendUnsyncedCheckInBarcodes::class.java,
            FoodDefinitionSyncTask::class.java, FoodInstanceSyncTask::class.java, ActivityDefinitionSyncTask::class.java,
            ActivitySyncTask::class.java, velrato.android.activity_core.domain.sync.activityheartratesession.ActivityHeartRateSessionSyncTask::class.java)
    }
}
