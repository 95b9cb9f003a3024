/*
 * Checks two interactors against stored rows and a local API server: reordering a stored activity,
 * and loading a user profile over HTTP. Each test instance starts its own server, and stop shuts
 * it down after the test.
 */
package velrato.android.activity_core

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.stubs.server.ApiServerStandIn
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemOrderInteractor
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileRetrieveInteractor

/** ActivityOrderFunc's two kinds: an activity's new order stored, and a loaded profile kept by the profile interactor. */
@RunWith(RobolectricTestRunner::class)
class ActivityOrderAndProfileTest {

    private val server = ApiServerStandIn().start()

    @After
    fun stop() = server.shutdown()

    @Test
    fun reorderStoresTheNewOrderAsDirty() {
        val id = storeActivities(activity(3) { order = 1 }).single()
        // Both collaborators are assigned by hand. setOrder's result is awaited with toBlocking,
        // so the row is written before it is read back.
        ActivityListItemOrderInteractor().apply {
            activityDataMapper = ActivityDataMapper().apply { activityMapper = ActivityMapper() }
            activityRepository = ActivityRepository().apply { activityMapper = ActivityMapper() }
        }.setOrder(id, 4).toBlocking().value()
        // The ord column must hold 4 and the row must be marked dirty.
        assertEquals("4" to "1", row(id)!!.let { it["ord"] to it["dirty"] })
    }

    @Test
    fun aLoadedProfileIsHandedToTheInteractorAndKept() {
        // The response carries only two of the four counts; the missing body and cardio counts
        // must come back as null, not 0.
        server.add("user/profile", JSONObject().put("id", 7).put("weight_workouts_count", 3).put("current_step_count", 1200))
        val interactor = UserProfileRetrieveInteractor(ApiRequester())
        val profile = interactor.retrieve(7).toBlocking().value()!!
        assertEquals(listOf(3L, null, null, 1200L), with(profile) { listOf(weightWorkoutsCount, bodyWorkoutsCount, cardioWorkoutsCount, currentStepCount) })
        // The interactor keeps the same loaded instance in profiles under the requested id 7.
        assertSame(profile, interactor.profiles[7])
    }
}
