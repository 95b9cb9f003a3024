package velrato.android.common.domain.sync.task.fooddefinition

import rx.Single
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.task.SyncTask
import javax.inject.Inject

/**
 * Syncs food definitions: the server's are downloaded (all of them on the first sync, before anything
 * local is sent, so nothing is stored twice; later only new or newer ones), unsynced ones are sent,
 * then unsynced portions and barcodes follow, as they need their definition's url id.
 */
class FoodDefinitionSyncTask @Inject constructor(
    private val sendDefinitions: SendUnSyncedFoodDefinitions,
    private val download: DownloadFoodDefinitionsBase,
    private val forceDownload: ForceInsertFoodDefinitionsUsed,
    private val sendPortions: SendUnSyncedFoodPortions,
    private val sendBarcodes: SendUnsyncedFoodBarcodes
) : SyncTask() {

    /**
     * defer reads the timestamp on each subscription, so once a sync has stored one, later syncs
     * take the comparing download.
     */
    override fun createSyncSingle(): Single<Number> = Single.defer {
            // 0 is what the tracker gives when no timestamp was ever stored.
            val firstSync = CommonSyncTimestampTracker.getLastSyncTimestamp(CommonSyncTimestampTracker.Options.FOOD_DEFINITION).millis == 0L
            // Each later step starts only after the one before has succeeded; any error ends the
            // whole sync, and success gives 1.
            Single.create(if (firstSync) forceDownload else download)
        }
        .flatMap { Single.create(sendDefinitions) }
        .flatMap { Single.create(sendPortions) }
        .flatMap { Single.create(sendBarcodes) }
        .map<Number> { 1 }
}
