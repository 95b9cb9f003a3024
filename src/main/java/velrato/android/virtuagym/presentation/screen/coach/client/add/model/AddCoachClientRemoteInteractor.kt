/*
 * Adds a client on the server as a chain of three asynchronous steps: a POST of the mapped client,
 * then ActivityPlanDefinitionFunc, then CoachClientLinkFunc. Each of the two later steps receives
 * the client and this interactor. The chain is returned as a Single<Int> with the applySchedulers
 * extension applied.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.add.model

import velrato.android.activity_core.domain.db.plandefinition.ActivityPlanDefinitionFunc
import velrato.android.coaching.domain.api.clubmember.coaches.requester.ClubMemberCoachesRequester
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.common.domain.api.clubmember.request.ClubMemberApiRequestPost
import velrato.android.common.domain.api.clubmember.requester.ClubMemberRequester
import velrato.android.common.domain.db.foodportion.CoachClientLinkFunc
import velrato.android.common.extensions.applySchedulers
import javax.inject.Inject
import rx.Single

class AddCoachClientRemoteInteractor @Inject constructor() {

    @Inject
    lateinit var clubMemberRequester: ClubMemberRequester

    @Inject
    lateinit var clubMemberCoachesRequester: ClubMemberCoachesRequester

    @Inject
    lateinit var mapper: CoachClientMapper

    @Inject
    lateinit var dataMapper: CoachClientDataMapper

    fun addCoachClient(coachClient: CoachClient, clubId: Long): Single<Int> {

        // The request is keyed by the client's own id, and its body is built by the injected
        // CoachClientMapper.
        val postRequest = ClubMemberApiRequestPost(coachClient.id, mapper.toRequestBody(coachClient))
        // flatMap runs each step only after the previous one emits, and an error at any step skips
        // the later ones and reaches the subscriber.
        return clubMemberRequester.executeApiRequest(postRequest)
                .flatMap(ActivityPlanDefinitionFunc(this, coachClient, 8))
                .flatMap(CoachClientLinkFunc(this, coachClient, clubId, 1))
                .applySchedulers()
    }
}
