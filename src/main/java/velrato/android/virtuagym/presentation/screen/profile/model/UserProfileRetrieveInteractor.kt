package velrato.android.virtuagym.presentation.screen.profile.model

import activitylistitem.ActivityOrderFunc
import org.json.JSONObject
import rx.Single
import velrato.android.common.data.api.request.ApiRequestGet
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.domain.model.userprofile.UserProfile
import javax.inject.Inject

/** Loads a user's profile (workout and step counts) from the API and keeps the last one loaded per user. */
class UserProfileRetrieveInteractor @Inject constructor(private val apiRequester: ApiRequester) {

    /**
     * Last profile loaded per user id. A failed or empty load never removes an entry.
     */
    val profiles = HashMap<Int, UserProfile>()

    class UserProfileApiRequestGet(userId: Int) : ApiRequestGet() {
        override val endpoint = "user/profile/$userId"
    }

    @Suppress("UNCHECKED_CAST")
    fun retrieve(userId: Int): Single<UserProfile?> = apiRequester.executeApiRequest(UserProfileApiRequestGet(userId))
        .map { JSONObject(it.responseBody).optJSONObject("result")?.let(::fromJson) }
        .map(ActivityOrderFunc(this, userId)) as Single<UserProfile?>

    /**
     * Each count comes through count(), so a missing field gives null, not 0.
     */
    private fun fromJson(json: JSONObject) = UserProfile(count(json, "weight_workouts_count"), count(json, "body_workouts_count"),
        count(json, "cardio_workouts_count"), count(json, "current_step_count"))

    /**
     * A field that is absent or JSON null gives null. {"current_step_count": 0} gives 0. A
     * non-numeric value makes getLong throw JSONException.
     */
    private fun count(json: JSONObject, name: String): Long? = if (json.has(name) && !json.isNull(name)) json.getLong(name) else null

    companion object {
        /** Keeps a loaded profile as the user's; without one the user's last loaded profile stands. */
        fun handleUserProfile(interactor: UserProfileRetrieveInteractor, userId: Int, profile: UserProfile?): UserProfile? {
            // A null profile leaves the cached one in place.
            if (profile != null) interactor.profiles[userId] = profile
            // Returns the cached profile, or null when this user has none yet.
            return interactor.profiles[userId]
        }
    }
}
