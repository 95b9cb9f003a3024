package velrato.android.activity_core

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionDataMapper
import velrato.android.activity_core.domain.model.activityheartratesession.ActivityHeartRateSession
import velrato.android.activity_core.domain.sync.activityheartratesession.ActivityHeartRateSessionSyncTask
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.injection.CommonInjector
import velrato.android.features.heartrate.domain.model.HeartRate
import velrato.android.stubs.server.ApiServerStandIn

@RunWith(RobolectricTestRunner::class)
class HeartRateSessionSyncTest {

    private val server = ApiServerStandIn().start()

    @After
    fun stop() = server.shutdown()

    /**
     * Readings are 120 at second 100 and 150 at second 101; the blocking insert completes before
     * the session is returned to the test.
     */
    private fun session(activityLocalId: Long) = ActivityHeartRateSession(activityLocalId = activityLocalId,
        heartRateValues = listOf(HeartRate(120, Timestamp.fromSeconds(100)), HeartRate(150, Timestamp.fromSeconds(101))))
        .also { ActivityHeartRateSessionDataMapper().insert(it).toBlocking().value() }

    private fun dirty(session: ActivityHeartRateSession) = CommonInjector.get().db()
        .rawQuery("SELECT dirty FROM activity_heart_rate_session WHERE _id = ?", arrayOf(session.localId.toString())).use { it.moveToFirst(); it.getInt(0) }

    /**
     * first throws if no ActivityHeartRateSessionSyncTask is registered.
     */
    private fun sync() = CommonInjector.get().syncTasks().first { it is ActivityHeartRateSessionSyncTask }.createSyncSingle().toBlocking().value()

    @Test
    fun sessionsOfSyncedActivitiesArePostedAndMarkedSynced() {
        server.add("activity", JSONObject().put("id", 501).put("act_def_id", 3))
        // There are three activities: one already on the server as 501, one never synced, and one
        // pointing at remote id 999, which the server does not have.
        val (synced, local, unknown) = storeActivities(activity(3, 501), activity(3), activity(3, 999))
        val posted = session(synced)
        val waiting = session(local)
        val rejected = session(unknown)

        // The reported 2 matches the two sessions that end up not dirty below, although only one
        // of them reaches the server.
        assertEquals(2, sync().toInt())

        val sent = server.collection("activity/heartrate").values.single()
        // The post carries the activity's remote id, not its local id.
        assertEquals(501, sent.getLong("act_inst_id"))
        // Each reading is sent as a value and a timestamp in seconds: 100 and 101.
        assertEquals(listOf(120 to 100L, 150 to 101L), sent.getJSONArray("heart_rate_values").let { a ->
            (0 until a.length()).map { a.getJSONObject(it).getInt("value") to a.getJSONObject(it).getLong("timestamp") } })
        // The session of the never-synced activity stays dirty (1).
        assertEquals(listOf(0, 1, 0), listOf(posted, waiting, rejected).map(::dirty))
    }

    @Test
    fun aSessionStaysDirtyWhenTheServerCantBeReached() {
        val posted = session(storeActivities(activity(3, 501)).single())
        // With the server down, the task reports 0 and the session keeps its dirty flag for a
        // later sync.
        server.shutdown()
        assertEquals(0, sync().toInt())
        assertEquals(1, dirty(posted))
    }
}
