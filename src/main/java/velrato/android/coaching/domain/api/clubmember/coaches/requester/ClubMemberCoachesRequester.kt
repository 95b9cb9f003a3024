package velrato.android.coaching.domain.api.clubmember.coaches.requester

import velrato.android.common.data.api.requester.ApiRequester
import javax.inject.Inject

/** Sends the requests on a club member's coaches. */
class ClubMemberCoachesRequester @Inject constructor() : ApiRequester()
