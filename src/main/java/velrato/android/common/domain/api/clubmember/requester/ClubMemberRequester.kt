/*
 * An injectable ApiRequester that adds no behavior of its own.
 */
package velrato.android.common.domain.api.clubmember.requester

import velrato.android.common.data.api.requester.ApiRequester
import javax.inject.Inject

class ClubMemberRequester @Inject constructor() : ApiRequester()
