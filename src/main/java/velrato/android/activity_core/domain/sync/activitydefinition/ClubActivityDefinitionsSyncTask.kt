/*
 * Downloads club activity definitions when subscribed. It issues the club GET request through the
 * requester and passes the response through ActivityCallbacks, then reports to the given
 * subscriber. Success goes through a wrapper tied to the ACTIVITY_DEFINITION_CLUB timestamp option
 * and failures go through OnSyncError. It is one of the three sources zipped by
 * ActivityDefinitionSyncTask, so an error here fails that whole task.
 */
package velrato.android.activity_core.domain.sync.activitydefinition

import velrato.android.activity_core.domain.api.activitydefinition.request.ActivityDefinitionClubApiRequestGet
import velrato.android.activity_core.domain.api.activitydefinition.requester.ActivityDefinitionRequester
import velrato.android.activity_core.domain.db.activity.ActivityCallbacks
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionDataMapper
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncError
import rx.Single
import rx.SingleSubscriber
import javax.inject.Inject

class ClubActivityDefinitionsSyncTask @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject lateinit var requester: ActivityDefinitionRequester
    @Inject lateinit var activityDefinitionDataMapper: ActivityDefinitionDataMapper

    override fun call(singleSubscriber: SingleSubscriber<in Any>) {
        // everything goes fine:
        val singleSubscriberWrapper = CommonOnSuccessUpdateSyncTimestamp(singleSubscriber, "club activity definitions sync task finished", CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION_CLUB)

        // download failed:
        val singleSubscriberErrorWrapper = OnSyncError(singleSubscriber)

        // ActivityCallbacks receives this task and the number 7. The sibling download tasks follow
        // the same pattern with 8 and 9.
        val activityDefinitionsSingle = requester
                .requestActivityDefinitions(ActivityDefinitionClubApiRequestGet())
                .flatMap(ActivityCallbacks( this, 7) )

        // The request starts only on this subscribe. Either outcome reaches singleSubscriber
        // through its wrapper.
        activityDefinitionsSingle.subscribe(singleSubscriberWrapper, singleSubscriberErrorWrapper)
    }
}
