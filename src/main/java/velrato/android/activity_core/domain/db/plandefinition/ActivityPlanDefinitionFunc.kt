package velrato.android.activity_core.domain.db.plandefinition

import org.json.JSONObject
import rx.Single
import rx.functions.Func1
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.api.request.ApiRequestPost
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.virtuagym.presentation.screen.coach.client.add.model.AddCoachClientRemoteInteractor

/**
 * The next step of a Single chain; [kind] picks the case:
 * 4: the activity player's info: it is marked as coming from a plan when its activity belongs to a
 * plan definition;
 * 8: a club member was created for an [AddCoachClientRemoteInteractor]'s client: keep its new id
 * and make the signed-in coach the member's coach.
 */
class ActivityPlanDefinitionFunc(private val target: Any, private val item: Any?, private val kind: Int) : Func1<Any?, Single<*>> {

    override fun call(value: Any?): Single<*> = when (kind) {
        4 -> {
            // The stream value wins. The item given at construction is used only when the value is
            // null.
            val info = (value ?: item) as ActivityInfo
            // Set in place on the same info object, which is then passed on.
            info.isFromPlan = info.activity?.planDefinitionLocalId != null
            Single.just(info)
        }
        8 -> {
            val interactor = target as AddCoachClientRemoteInteractor
            val client = item as CoachClient
            // A response without result.id throws here, before the coach request is made.
            client.id = JSONObject((value as ApiResponse).responseBody).getJSONObject("result").getLong("id")
            interactor.clubMemberCoachesRequester.executeApiRequest(object : ApiRequestPost() {
                // The member id goes in the path. The posted body is an empty JSON object.
                override val endpoint = "clubmember/${client.id}/coaches"
                override val body = JSONObject()
            })
        }
        else -> throw UnsupportedOperationException("ActivityPlanDefinitionFunc case $kind")
    }
}
