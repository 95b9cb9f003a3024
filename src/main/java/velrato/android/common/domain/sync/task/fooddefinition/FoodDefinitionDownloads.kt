/*
 * Implements two Single.OnSubscribe sync steps for food definitions, both starting with the same
 * GET request. DownloadFoodDefinitionsBase hands the downloaded list to
 * DownloadFoodDefinitionsFunc and exposes insertFoodDefinitionsIfNewer, which compares each remote
 * definition with the local one found by remote id. ForceInsertFoodDefinitionsUsed passes the list
 * to BatchInsertFoodDefinitionsAction. On success, either step records the FOOD_DEFINITION sync
 * time before passing the result to the subscriber; on error, it logs the error and ends the
 * Single with it.
 */
package velrato.android.common.domain.sync.task.fooddefinition

import rx.Single
import rx.SingleSubscriber
import rx.functions.Action1
import rx.functions.Func1
import velrato.android.common.data.ZipSinglesAction
import velrato.android.common.domain.api.fooddefinition.request.FoodDefinitionApiRequestGet
import velrato.android.common.domain.api.fooddefinition.requester.FoodDefinitionRequester
import velrato.android.common.domain.db.fooddefinition.FoodDefinitionDataMapper
import velrato.android.common.domain.db.fooddefinition.FoodDefinitionRepository
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.logging.Logger
import javax.inject.Inject

/** Downloads food definitions and stores those not known here yet or newer than the local copy. */
class DownloadFoodDefinitionsBase @Inject constructor(
    val requester: FoodDefinitionRequester,
    val foodDefinitionDataMapper: FoodDefinitionDataMapper,
    val repository: FoodDefinitionRepository
) : Single.OnSubscribe<Any?> {

    /**
     * Builds one Single per downloaded definition and zips them with ZipSinglesAction; each looks
     * up the local copy by remote id. For example, a remote timestampEdit of 200 against a local
     * 150 updates the row, while 150 against 150 does nothing and gives 0.
     */
    val insertFoodDefinitionsIfNewer = Func1<List<FoodDefinition>, Single<*>> { definitions ->
        Single.create(ZipSinglesAction<Any>(definitions.map { remote ->
            repository.findByRemoteId(remote.remoteId).flatMap { local ->
                when {
                    // A definition not stored yet is inserted as a one-item list.
                    local == null -> foodDefinitionDataMapper.insert(listOf(remote))
                    // The remote copy takes the local row id so the update hits the existing row,
                    // and the local coach id is passed along. Only a strictly newer edit time
                    // replaces the local copy.
                    remote.timestampEdit > local.timestampEdit -> foodDefinitionDataMapper.update(remote.apply { localIdLong = local.localIdLong }, local.localCoachId)
                    else -> Single.just(0)
                }
            }
        }))
    }

    override fun call(subscriber: SingleSubscriber<in Any?>) {
        // The sync time is written only when the whole chain succeeds; any error goes to
        // OnSyncError instead.
        requester.requestFoodDefinitions(FoodDefinitionApiRequestGet()).flatMap(DownloadFoodDefinitionsFunc(this, 0))
            .subscribe(CommonOnSuccessUpdateSyncTimestamp(subscriber, "food definitions downloaded", CommonSyncTimestampTracker.Options.FOOD_DEFINITION), OnSyncError(subscriber))
    }
}

/** Downloads all food definitions on the first sync and stores them in batches, without comparing. */
class ForceInsertFoodDefinitionsUsed @Inject constructor(
    val requester: FoodDefinitionRequester,
    val foodDefinitionDataMapper: FoodDefinitionDataMapper
) : Single.OnSubscribe<Any?> {
    override fun call(subscriber: SingleSubscriber<in Any?>) {
        // BatchInsertFoodDefinitionsAction is given the timestamp-updating action, so the sync
        // time is set through it rather than here.
        requester.requestFoodDefinitions(FoodDefinitionApiRequestGet()).subscribe(
            BatchInsertFoodDefinitionsAction(this, CommonOnSuccessUpdateSyncTimestamp(subscriber, "food definitions force inserted", CommonSyncTimestampTracker.Options.FOOD_DEFINITION)),
            OnSyncError(subscriber))
    }
}

object OnFoodDefinitionsInserted {
    /**
     * Logs the count of inserted food definitions and passes nothing on.
     */
    @JvmField
    val LIST_FUNCTION = Action1<Int> { Logger.d("$it food definitions inserted") }
}
