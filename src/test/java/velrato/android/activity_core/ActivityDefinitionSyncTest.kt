/*
 * Runs the activity-definition sync against a local API server, then checks what lands in the
 * actdef table and in the sync-timestamp tracker. The first test fills the three definition paths,
 * starts a sync and waits for the run's subscription to end before reading the database. The
 * second test shuts the server down first, to show that a failed download leaves the timestamp at
 * 0.
 */
package velrato.android.activity_core

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.CommonSyncTimestampTracker.Options
import velrato.android.common.injection.CommonInjector
import velrato.android.stubs.server.ApiServerStandIn
import velrato.android.virtuagym.presentation.screen.checkinbarcode.waitFor

@RunWith(RobolectricTestRunner::class)
class ActivityDefinitionSyncTest {

    /**
     * JUnit creates a fresh instance for each test method, so each test gets its own server, which
     * stop shuts down.
     */
    private val server = ApiServerStandIn().start()

    @After
    fun stop() = server.shutdown()

    @Test
    fun syncStoresGeneralOwnAndClubDefinitionsAndTheirSyncTimes() {
        // Gives the ACTIVITY option a last-sync time of 1 ms before the run.
        CommonSyncTimestampTracker.setLastSyncTimestamp(Options.ACTIVITY, Timestamp.fromMillis(1))
        server.add("activity/definition", JSONObject().put("id", 1).put("name", "Squat").put("type", 1))
        server.add("activity/definition/mine", JSONObject().put("id", 2).put("name", "My run").put("type", 2).put("user_id", 5))
        server.add("activity/definition/club", JSONObject().put("id", 3).put("name", "Club row").put("type", 2).put("club_id", 9))
        // startSync(0) returns the run's subscription, and waitFor blocks until it is
        // unsubscribed.
        val run = CommonInjector.get().syncWorkerManager().startSync(0)
        waitFor { run.isUnsubscribed }

        // Ordered by actdefid so that the comparison does not depend on the order rows were read.
        val names = CommonInjector.get().db().rawQuery("SELECT name FROM actdef ORDER BY actdefid", null).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
        }
        assertEquals(listOf("Squat", "My run", "Club row"), names)
        // Each of the three definition sources must record its own sync time.
        listOf(Options.ACTIVITY_DEFINITION, Options.ACTIVITY_DEFINITION_MINE, Options.ACTIVITY_DEFINITION_CLUB).forEach {
            assert(CommonSyncTimestampTracker.getLastSyncTimestamp(it).millis > 0) { it }
        }
    }

    @Test
    fun aFailedDownloadKeepsItsSyncTimeUnset() {
        server.shutdown()
        val run = CommonInjector.get().syncWorkerManager().startSync(0)
        waitFor { run.isUnsubscribed }
        assertEquals(0L, CommonSyncTimestampTracker.getLastSyncTimestamp(Options.ACTIVITY_DEFINITION).millis)
    }
}
