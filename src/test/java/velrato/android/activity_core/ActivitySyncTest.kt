package velrato.android.activity_core

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activity.operation.InsertActivities
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.sync.activity.DownloadActivities
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.CommonSyncTimestampTracker.Options
import velrato.android.common.injection.CommonInjector
import velrato.android.stubs.server.ApiServerStandIn
import velrato.android.virtuagym.presentation.screen.checkinbarcode.waitFor

/** Stores activities as rows of the actinst table; gives their local ids. */
internal fun storeActivities(vararg activities: Activity): List<Long> {
    // InsertActivities is relied on to fill in each activity's localId; the !! below fails the
    // test if any is still null.
    InsertActivities(activities.toList(), ActivityMapper()).run()
    return activities.map { it.localId!! }
}

/**
 * Builds an unsaved activity for a definition id and an optional remote id; seconds becomes its
 * timestamp, and apply runs last so it can override those fields or call methods such as
 * markDirty.
 */
internal fun activity(actDefId: Long, remoteId: Long? = null, seconds: Long = 1_700_000_000L, apply: Activity.() -> Unit = {}) =
    Activity().apply { this.actDefId = actDefId; this.remoteId = remoteId; timestamp = Timestamp.fromSeconds(seconds); apply() }

/** The stored row of a local id as column name to value, or null when it is gone. */
internal fun row(localId: Long): Map<String, String?>? =
    CommonInjector.get().db().rawQuery("SELECT * FROM actinst WHERE _id = ?", arrayOf(localId.toString())).use { c ->
        if (!c.moveToFirst()) null else c.columnNames.associateWith { c.getString(c.getColumnIndexOrThrow(it)) }
    }

@RunWith(RobolectricTestRunner::class)
class ActivitySyncTest {

    /**
     * JUnit creates a new instance per test method, so every test gets its own started server,
     * which stop shuts down afterwards.
     */
    private val server = ApiServerStandIn().start()

    @After
    fun stop() = server.shutdown()

    /**
     * Starts a sync of type 0 and blocks until the returned subscription reports it is
     * unsubscribed, which the tests treat as the end of the run.
     */
    private fun sync() {
        val run = CommonInjector.get().syncWorkerManager().startSync(0)
        waitFor { run.isUnsubscribed }
    }

    @Test
    fun syncSendsDeletesDownloadsAndUpdates() {
        // A last-sync time of 1 ms makes this a later sync; the first-sync test below leaves the
        // timestamp unset.
        CommonSyncTimestampTracker.setLastSyncTimestamp(Options.ACTIVITY, Timestamp.fromMillis(1))
        // add returns the id of the new server record, used here as the remote id of an activity
        // deleted locally.
        val gone = server.add("activity", JSONObject().put("id", 71).put("act_def_id", 3))
        server.add("activity", JSONObject().put("id", 72).put("act_def_id", 4).put("done", 1).put("timestamp", 1_800_000_000L))
        server.add("activity", JSONObject().put("id", 73).put("act_def_id", 5))
        // The ids come back in argument order: new has no remote id, deleted points at 71, older
        // at 72, whose server copy is done with a later timestamp, updated is 73 marked done and
        // dirty locally, and rejected has definition id 0.
        val (new, deleted, older, updated, rejected) = storeActivities(
            activity(9),
            activity(3, gone) { deleted = true },
            activity(4, 72),
            activity(5, 73) { done = true; markDirty() },
            activity(0))

        sync()

        // The uploaded activity receives its server id in actinstid, and the server copy keeps
        // definition 9.
        val remoteId = row(new)!!["actinstid"]!!.toLong()
        assertEquals(9, server.collection("activity")[remoteId]!!.getLong("act_def_id"))
        assertEquals("0", row(new)!![ActivityTable.dirtyColumn])
        // The local deletion is sent: the server record 71 is gone, and so is the local row.
        assertFalse(server.collection("activity").containsKey(gone))
        assertNull(row(deleted))
        // The server copy of 72 wins: done becomes "1", and its timestamp of 1_800_000_000 seconds
        // is stored as 1_800_000_000_000 milliseconds.
        assertEquals("1", row(older)!![ActivityTable.doneColumn])
        assertEquals(1_800_000_000_000L, row(older)!![ActivityTable.timestampColumn]!!.toLong())
        // The local change to 73 reaches the server, and the row is no longer dirty.
        assertEquals(1, server.collection("activity")[73]!!.getInt("done"))
        assertEquals("0", row(updated)!![ActivityTable.dirtyColumn])
        // The activity with definition id 0 has no row left after the sync.
        assertNull(row(rejected))
    }

    @Test
    fun firstSyncDownloadsEveryActivityButTheDeleted() {
        // On a first sync the record flagged deleted is skipped, so only 81 ends up in actinst.
        server.add("activity", JSONObject().put("id", 81).put("act_def_id", 6).put("timestamp", 1_700_000_000L))
        server.add("activity", JSONObject().put("id", 82).put("act_def_id", 7).put("deleted", 1))

        sync()

        val ids = CommonInjector.get().db().rawQuery("SELECT actinstid FROM actinst", null).use { c ->
            generateSequence { if (c.moveToNext()) c.getLong(0) else null }.toList()
        }
        assertEquals(listOf(81L), ids)
        // A successful first sync stores a last-sync time for activities.
        assertTrue(CommonSyncTimestampTracker.getLastSyncTimestamp(Options.ACTIVITY).millis > 0)
    }

    @Test
    fun downloadKeepsOneRowForAnActivityDeletedHereButNotSentYet() {
        // The local activity with remote id 90 is flagged deleted but has not been sent yet.
        val deleted = storeActivities(activity(3, 90) { deleted = true }).single()
        val mapper = ActivityMapper()
        // DownloadActivities is wired by hand with one shared ActivityMapper, then applies a
        // downloaded copy with the same remote id 90.
        DownloadActivities().apply {
            dataMapper = ActivityDataMapper().apply { activityMapper = mapper }
            repository = ActivityRepository().apply { activityMapper = mapper }
        }.applyDownloadedActivities(listOf(activity(3, 90))).toBlocking().value()
        val rows = CommonInjector.get().db().rawQuery("SELECT _id FROM actinst WHERE actinstid = 90", null).use { it.count }
        // The download neither adds a second row for 90 nor clears the local deleted flag.
        assertEquals(1, rows)
        assertEquals("1", row(deleted)!![ActivityTable.deletedColumn])
    }
}
