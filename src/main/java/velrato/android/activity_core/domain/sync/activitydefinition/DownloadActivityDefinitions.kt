/*
 * Downloads the general activity definitions when subscribed. The plain definition GET request
 * goes through the requester, and its result is flat-mapped through ActivityCallbacks with this
 * task and 8. Success is reported through a wrapper keyed to the ACTIVITY_DEFINITION timestamp
 * option and errors through OnSyncError.
 */
package velrato.android.activity_core.domain.sync.activitydefinition

import velrato.android.activity_core.domain.api.activitydefinition.request.ActivityDefinitionApiRequestGet
import velrato.android.activity_core.domain.api.activitydefinition.requester.ActivityDefinitionRequester
import velrato.android.activity_core.domain.db.activity.ActivityCallbacks
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionDataMapper
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncError
import rx.Single
import rx.SingleSubscriber
import javax.inject.Inject

class DownloadActivityDefinitions @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject lateinit var requester: ActivityDefinitionRequester
    @Inject lateinit var activityDefinitionDataMapper: ActivityDefinitionDataMapper

    /**
     * Both wrappers forward to the same singleSubscriber, which as a Single's subscriber gets
     * either a success or an error. In ActivityDefinitionSyncTask this is one of the three zipped
     * sources.
     */
    override fun call(singleSubscriber: SingleSubscriber<in Any>) {
        // everything goes fine:
        val singleSubscriberWrapper = CommonOnSuccessUpdateSyncTimestamp(singleSubscriber, "activity definitions downloaded", CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION)

        // download failed:
        val singleSubscriberErrorWrapper = OnSyncError(singleSubscriber)

        // Nothing is requested until subscribe runs at the end of this chain. That happens on
        // every call, so each subscription sends a fresh request.
        requester
                .requestActivityDefinitions(ActivityDefinitionApiRequestGet())
                .flatMap(ActivityCallbacks( this, 8) )
                .subscribe(singleSubscriberWrapper, singleSubscriberErrorWrapper)
    }
}
