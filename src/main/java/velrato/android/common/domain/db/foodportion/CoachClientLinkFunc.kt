package velrato.android.common.domain.db.foodportion

import rx.Single
import rx.functions.Func1
import velrato.android.common.domain.model.foodportion.FoodPortion

// index 0 links a sent food portion to its remote id once stored
class CoachClientLinkFunc(val owner: Any, val captured: Any, val id: Long, val index: Int) : Func1<Any?, Single<*>> {
    override fun call(value: Any?): Single<*> = when (index) {
        0 -> (owner as FoodPortionDataMapper).linkRemoteId(captured as FoodPortion, id, value as Int)
        else -> throw IllegalArgumentException("CoachClientLinkFunc case $index")
    }
}
