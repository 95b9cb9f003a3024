/*
 * Runs the activity database operations and repository queries directly against stored rows. Each
 * test stores rows with storeActivities, runs an operation and checks the count it returns. Rows
 * are then read back with row: a null row means the row was removed, while the deleted column
 * means it was only flagged. Operations that return a count run inside runBlocking; the
 * repository's observable queries are read with toBlocking.
 */
package velrato.android.activity_core

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.operation.DeleteActivitiesByRemoteActivityIdAndPlanDayInFuture
import velrato.android.activity_core.domain.db.activity.operation.DeleteActivitiesByRemoteId
import velrato.android.activity_core.domain.db.activity.operation.DeleteUndoneActivitiesByPlanInstance
import velrato.android.activity_core.domain.db.activity.operation.MarkActivitiesDeletedByPlanInstance
import velrato.android.activity_core.domain.db.activity.operation.MarkActivitiesDoneByEventId
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.common.data.unit.Timestamp

@RunWith(RobolectricTestRunner::class)
class ActivityOperationsTest {

    private val repository = ActivityRepository().apply { activityMapper = ActivityMapper() }

    @Test
    fun markDoneByEventIdSkipsDeletedRowsAndTheRepositoryFindsIt() = runBlocking {
        // The event id contains a single quote, so matching must handle quote characters in the
        // value. The second row shares that id but is already flagged deleted.
        val (open, deleted, other) = storeActivities(activity(1) { eventId = "ev'1"; order = 2 },
            activity(1) { eventId = "ev'1"; deleted = true }, activity(1) { eventId = "ev2" })
        // Count 1: only the open row is updated, and it gains both done and dirty.
        assertEquals(1, MarkActivitiesDoneByEventId(listOf("ev'1")).execute())
        assertEquals("1" to "1", row(open)!!.let { it["done"] to it["dirty"] })
        assertEquals("0", row(deleted)!!["done"])
        assertEquals("0", row(other)!!["done"])
        // findByEventId returns the undeleted row, not the flagged row that shares the id.
        assertEquals(open, repository.findByEventId("ev'1", 0)!!.localId)
        assertNull(repository.findByEventId("none", 0))
    }

    @Test
    fun planInstanceRowsAreMarkedDeletedOrTheUndoneOnesDeleted() = runBlocking {
        val (byRemote, byLocal, unrelated) = storeActivities(activity(1) { planInstanceId = 40 },
            activity(1) { planInstanceLocalId = 7; done = true }, activity(1) { planInstanceId = 41 })
        // Matches on remote plan instance 40 or local plan instance 7, so two rows are flagged and
        // the row on 41 stays.
        assertEquals(2, MarkActivitiesDeletedByPlanInstance(7, 40).execute())
        assertEquals(listOf("1", "1", "0"), listOf(byRemote, byLocal, unrelated).map { row(it)!!["deleted"] })

        val plan = PlanInstance().apply { remoteId = 40; localId = 7 }
        // Only rows that are not done are removed, even ones already flagged deleted: byRemote
        // goes, while the done byLocal row stays.
        assertEquals(1, DeleteUndoneActivitiesByPlanInstance(plan).execute())
        assertNull(row(byRemote))
        assertTrue(row(byLocal) != null)
    }

    @Test
    fun rowsAreDeletedByRemoteIdAndFuturePlanDaysByDefinition() = runBlocking {
        // A fixed instant gives stable startOfDay and endOfDay bounds.
        val day = Timestamp.fromSeconds(1_700_000_000L)
        val (synced, future, past, otherDefinition) = storeActivities(activity(1, 500),
            activity(8) { planInstanceId = 3; dayId = 2; timestamp = day },
            activity(8) { planInstanceId = 3; dayId = 2; timestamp = Timestamp.fromMillis(day.startOfDay().millis - 1) },
            activity(9) { planInstanceId = 3; dayId = 2; timestamp = day })
        // A freshly built activity with the same arguments matches the stored row and removes it.
        assertEquals(1, DeleteActivitiesByRemoteId(listOf(activity(1, 500))).execute())
        assertNull(row(synced))
        // Only definition-8 rows on plan day 2 of instance 3, timed from that day's start onward,
        // are flagged. future is flagged; past sits 1 ms before startOfDay, and otherDefinition
        // uses 9.
        assertEquals(1, DeleteActivitiesByRemoteActivityIdAndPlanDayInFuture(listOf(8L), 2, 0, 3, day).execute())
        assertEquals(listOf("1", "0", "0"), listOf(future, past, otherDefinition).map { row(it)!!["deleted"] })
    }

    @Test
    fun nextOrderAndPendingSync() {
        val day = Timestamp.fromSeconds(1_700_000_000L)
        // With no rows, the next order is 1 and nothing awaits sync.
        assertEquals(1, repository.findNextOrderForDay(0, day).toBlocking().value())
        assertFalse(repository.hasActivitiesToSync.toBlocking().value())
        storeActivities(activity(1) { order = 4; timestamp = day }, activity(1) { order = 9; userId = 5; timestamp = day })
        // The order-9 row set to user 5 does not count, so the result is 4 + 1 = 5 from the other
        // row.
        assertEquals(5, repository.findNextOrderForDay(0, day).toBlocking().value())
        assertTrue(repository.hasActivitiesToSync.toBlocking().value())
    }

    @Test
    fun baseQueryFindsTheRequestedDaysRowsOnly() {
        val day = Timestamp.fromSeconds(1_700_000_000L)
        // The second row lies 1 s after endOfDay, outside the requested day; first() keeps only
        // the first row's id.
        val sameDay = storeActivities(activity(1) { dayId = 2; planInstanceId = 40; timestamp = day },
            activity(1) { dayId = 2; planInstanceId = 40; timestamp = Timestamp.fromMillis(day.endOfDay().millis + 1000) }).first()
        val found = repository.queryActivities(repository.createBaseQuery(2, 0, null, 40, day).build()).toBlocking().value()
        assertEquals(listOf(sameDay), found.map { it.localId })
    }
}
