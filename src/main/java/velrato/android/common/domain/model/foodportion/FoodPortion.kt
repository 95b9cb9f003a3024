package velrato.android.common.domain.model.foodportion

/** A named amount of a food (e.g. "slice", 30 g); remoteId is the server's portion id. */
class FoodPortion(var localId: Long?, var remoteId: Long?, val localFoodId: Long, val name: String, val amount: Double)
