/*
 * Runs the user settings sync task, as registered with CommonInjector, against the server's
 * usersettings collection keyed by user id. sync() takes the one UserSettingsSyncTask from the
 * sync task list, blocks on its Single and returns the count as an Int. A stored
 * usersettings.lastmodified marks local settings as pending; a sync then sends them and resets the
 * mark to 0. With nothing pending, the sync downloads the server's record into prefs. An
 * unreachable server leaves the change pending and counts 0, an HTTP 400 drops the change, and a
 * failed download makes the blocking call throw.
 */
package velrato.android.settings

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.task.usersettings.SendUserSettings
import velrato.android.common.domain.sync.task.usersettings.SendUserSettingsHandler
import velrato.android.common.domain.sync.task.usersettings.UserSettingsSyncTask
import velrato.android.common.injection.CommonInjector
import velrato.android.stubs.server.ApiServerStandIn
import rx.Single

@RunWith(RobolectricTestRunner::class)
class UserSettingsSyncTest {
    private val server = ApiServerStandIn().start()
    private val prefs = VelratoAppBase.prefs().apply { put("profile.user_id", 7) }

    @After
    fun stop() = server.shutdown()

    /** The user settings task as the sync runner holds it. */
    private fun sync() = CommonInjector.get().syncTasks().single { it is UserSettingsSyncTask }.createSyncSingle().toBlocking().value().toInt()

    @Test
    fun settingsAreDownloadedIntoThePrefsByTheSyncRunner() {
        // The server sends booleans as 0 or 1, while prefs store a Boolean.
        server.add("usersettings", JSONObject().put("id", 7).put("nutrition_add_calories_burned", 1).put("avatar_type", 3))
        assertEquals(1, sync())
        assertTrue(prefs.getBoolean("usersettings.nutrition_add_calories_burned", false))
        assertEquals(3, prefs.getInt("usersettings.avatar_type", 0))
        // The task also records when this kind of sync last ran.
        assertTrue(CommonSyncTimestampTracker.getLastSyncTimestamp(CommonSyncTimestampTracker.Options.USER_SETTINGS).millis > 0)
    }

    @Test
    fun locallyChangedSettingsAreSentAndNoLongerPending() {
        // A value of 5 marks the settings as changed locally.
        prefs.putLong("usersettings.lastmodified", 5L)
        prefs.putBoolean("usersettings.nutrition_add_calories_burned", true)
        prefs.put("usersettings.avatar_type", 2)
        assertEquals(1, sync())
        val sent = server.collection("usersettings")[7L]!!
        // The true Boolean goes out as 1.
        assertEquals(1, sent.getInt("nutrition_add_calories_burned"))
        assertEquals(2, sent.getInt("avatar_type"))
        assertEquals(0L, prefs.getLong("usersettings.lastmodified", -1))
    }

    @Test
    fun aFailedSendCountsZeroAndStaysPendingUnlessTheServerRefusedIt() {
        prefs.putLong("usersettings.lastmodified", 5L)
        server.shutdown()
        // The unreachable server makes the task count 0 without throwing, and the pending mark
        // stays for the next sync.
        assertEquals(0, sync())
        assertEquals(5L, prefs.getLong("usersettings.lastmodified", -1))

        val refused = HttpError(ApiResponse(400, "Bad Request", "", "PUT", "usersettings/7"))
        // The handler is called directly with a 400 error, and its result comes back as a Single.
        val zero = SendUserSettingsHandler(SendUserSettings(), 1).call(refused) as Single<*>
        assertEquals(0, zero.toBlocking().value())
        // A refused send clears the pending mark, so it is not retried.
        assertEquals(0L, prefs.getLong("usersettings.lastmodified", -1))
    }

    @Test
    fun aFailedDownloadFailsTheQueuedSync() {
        prefs.put("profile.user_id", 0) // no user the server knows
        try {
            sync()
            throw AssertionError("no error")
        } catch (e: RuntimeException) {
            // The blocking call rethrows the failure wrapped in a RuntimeException, with the
            // HttpError as its cause.
            assertTrue(e.cause is HttpError)
        }
    }
}
