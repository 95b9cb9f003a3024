/*
 * Tests SyncWorkerManager and the subscriber helpers that sync tasks use. One test registers a
 * failing task and a counting task, then waits on a latch for both to run. The other drives
 * CommonOnSuccessUpdateSyncTimestamp and OnSyncError directly inside Single.create, checking what
 * they pass on and what they store.
 */
package velrato.android.common.domain.sync

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rx.Single
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SyncWorkerManagerTest {

    @Test
    fun startSyncRunsEveryRegisteredTaskEvenAfterAFailure() {
        // The latch starts at 2 and drops once per task; await gives up after 5 seconds if either
        // task never ran.
        val ran = CountDownLatch(2)
        val failing = object : SyncTask() {
            override fun createSyncSingle(): Single<Number> = Single.fromCallable { ran.countDown(); throw IllegalStateException("offline") }
        }
        val counting = object : SyncTask() {
            override fun createSyncSingle(): Single<Number> = Single.create { subscriber ->
                ran.countDown()
                // OnSuccessLogTime is handed the value 3 for this task's subscriber.
                OnSuccessLogTime<Number>(subscriber, "counted").call(3)
            }
        }
        // linkedSetOf keeps insertion order, so the counting task comes after the one that throws.
        SyncWorkerManager(linkedSetOf(failing, counting)).startSync(FitnessSyncWorkerType.FROM_BACKGROUND_SYNC.type)
        assertTrue(ran.await(5, TimeUnit.SECONDS))
    }

    @Test
    fun successStoresTheSyncTimeAndErrorsEndTheStep() {
        val before = System.currentTimeMillis()
        val result = Single.create<Int> { subscriber ->
            CommonOnSuccessUpdateSyncTimestamp<Int>(subscriber, "done", CommonSyncTimestampTracker.Options.ACTIVITY).call(5)
        }.toBlocking().value()
        assertEquals(5, result)
        assertTrue(CommonSyncTimestampTracker.getLastSyncTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY).millis >= before)
        // FOOD_INSTANCE still reads 0, so only the option given was touched.
        assertEquals(0L, CommonSyncTimestampTracker.getLastSyncTimestamp(CommonSyncTimestampTracker.Options.FOOD_INSTANCE).millis)
        try {
            // OnSyncError forwards the error, and the blocking call rethrows the
            // IllegalStateException as is.
            Single.create<Int> { OnSyncError<Int>(it).call(IllegalStateException("x")) }.toBlocking().value()
            throw AssertionError("no error")
        } catch (expected: IllegalStateException) {
        }
    }
}
