package velrato.android.activity_core.domain.api.activitydefinition.request

import velrato.android.common.data.api.request.ApiRequestGet

/** The general activity definitions. */
class ActivityDefinitionApiRequestGet : ApiRequestGet() {
    /**
     * All three responses are read by ActivityDefinitionRequester, which expects the definitions
     * in a "result" array.
     */
    override val endpoint = "activity/definition"
}

/** The user's own activity definitions. */
class ActivityDefinitionMineApiRequestGet : ApiRequestGet() {
    override val endpoint = "activity/definition/mine"
}

/** The club's activity definitions. */
class ActivityDefinitionClubApiRequestGet : ApiRequestGet() {
    override val endpoint = "activity/definition/club"
}
