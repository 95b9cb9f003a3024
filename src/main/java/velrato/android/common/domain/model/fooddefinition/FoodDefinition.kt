package velrato.android.common.domain.model.fooddefinition


/** A food: its nutrition per 100 g, its image and its server ids (remote id and url id, both set once sent). */
class FoodDefinition {
    var localIdLong: Long? = null
    var remoteId: String? = null
    var urlId: String? = null
    var uuid: String? = null
    var name: String? = null
    var brand: String? = null
    var searchField: String? = null
    var image: ByteArray? = null
    var imageId: String? = null
    var removeImageFlag = false
    var type = 0
    var description: String? = null
    var groupCode: String? = null
    /**
     * Empty rather than null by default, so readers need no null check.
     */
    var nutritionValues: Map<String, Double> = emptyMap()
    var mealProducts: String? = null
    var localCoachId: Long? = null
    /** 1 when deleted on this device. */
    var localStatus = 0
    var timestampEdit = 0L

    /**
     * Only the remote id counts: a definition with a url id but no remote id still reads as
     * unsynced.
     */
    val isSyncedToServer: Boolean get() = remoteId != null


}
