/*
 * Downloads the current user's own activity definitions when subscribed. The mine GET request goes
 * through the requester, and its result is flat-mapped through ActivityCallbacks with this task
 * and 9. Success is reported through a wrapper keyed to the ACTIVITY_DEFINITION_MINE timestamp
 * option and errors through OnSyncError.
 */
package velrato.android.activity_core.domain.sync.activitydefinition

import velrato.android.activity_core.domain.api.activitydefinition.request.ActivityDefinitionMineApiRequestGet
import velrato.android.activity_core.domain.api.activitydefinition.requester.ActivityDefinitionRequester
import velrato.android.activity_core.domain.db.activity.ActivityCallbacks
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionDataMapper
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncError
import rx.Single
import rx.SingleSubscriber
import javax.inject.Inject

class DownloadActivityDefinitionsMine @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject lateinit var requester: ActivityDefinitionRequester
    @Inject lateinit var activityDefinitionDataMapper: ActivityDefinitionDataMapper

    /**
     * Both wrappers forward to the same singleSubscriber. In ActivityDefinitionSyncTask this is
     * one of the three zipped sources, so a failure here fails the whole definition sync.
     */
    override fun call(singleSubscriber: SingleSubscriber<in Any>) {
        // everything goes fine:
        val singleSubscriberWrapper = CommonOnSuccessUpdateSyncTimestamp(singleSubscriber, "user activity definitions downloaded", CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION_MINE)

        // download failed:
        val singleSubscriberErrorWrapper = OnSyncError(singleSubscriber)

        // The request is only sent when this chain is subscribed, once per call, so calling again
        // repeats the download.
        requester
                .requestActivityDefinitions(ActivityDefinitionMineApiRequestGet())
                .flatMap(ActivityCallbacks( this, 9) )
                .subscribe(singleSubscriberWrapper, singleSubscriberErrorWrapper)
    }
}
