package velrato.android.common.domain.model.foodinstance

import velrato.android.common.data.unit.Timestamp

/** An eaten amount of a food on a day; remoteId is the server's instance id. */
class FoodInstance(
    var localId: Long?,
    var remoteId: Long,
    var foodDefinitionRemoteId: String?,
    var foodDefinitionLocalId: Long,
    var amount: Double,
    var timestamp: Timestamp,
    var lastModified: Timestamp,
    var deleted: Boolean
)
