package velrato.android.common.domain.db.foodportion

import rx.Single
import velrato.android.common.domain.model.foodportion.FoodPortion
import javax.inject.Inject

/** Writes food portions. */
class FoodPortionDataMapper @Inject constructor() {
    /** The stored remote id becomes the portion's own, so later sends see it as synced. */
    fun linkRemoteId(portion: FoodPortion, remoteId: Long, updatedRows: Int): Single<Int> {
        // Only the in-memory portion changes, and the row count passes through unchanged.
        portion.remoteId = remoteId
        return Single.just(updatedRows)
    }
}
