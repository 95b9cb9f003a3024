package velrato.android.activity_core.domain.sync.activity

import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber
import velrato.android.activity_core.domain.api.activity.requester.ActivityRequester
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncError
import javax.inject.Inject

/**
 * The first download: every activity the server has, but the deleted ones, is inserted without
 * comparing with local rows; the activity sync time is stored only when that succeeds.
 */
class DownloadForceInsertActivities @Inject constructor() : Single.OnSubscribe<Any?> {
    @Inject
    lateinit var requester: ActivityRequester
    @Inject
    lateinit var dataMapper: ActivityDataMapper

    override fun call(singleSubscriber: SingleSubscriber<in Any?>) {
        // runBlocking holds this thread until the request ends. Deleted rows are dropped because
        // there is no local row to remove.
        val activities = runBlocking { requester.getActivities() }.filter { !it.deleted }
        // The sync time is stored only after the insert succeeds; an error goes to the subscriber
        // instead.
        dataMapper.insert(activities).subscribe(
            CommonOnSuccessUpdateSyncTimestamp<Any?>(singleSubscriber, "activities force inserted", CommonSyncTimestampTracker.Options.ACTIVITY),
            OnSyncError(singleSubscriber))
    }
}
