package velrato.android.common.domain.sync

import rx.SingleSubscriber
import velrato.android.common.data.unit.Timestamp

/** On a sync step's success, stores now as the last sync of its kind, then hands the result on. */
class CommonOnSuccessUpdateSyncTimestamp<T>(
    subscriber: SingleSubscriber<in T>,
    message: String,
    private val option: CommonSyncTimestampTracker.Options
) : OnSuccessLogTime<T>(subscriber, message) {
    override fun call(result: T) {
        // Stored before the subscriber hears of success, so code reacting to it already sees the
        // new time.
        CommonSyncTimestampTracker.setLastSyncTimestamp(option, Timestamp.now())
        super.call(result)
    }
}
