package velrato.android.common.domain.model.foodbarcode

/** A product barcode that points at a food definition (by its local id). */
class FoodBarcode(val localId: Long?, val foodDefinitionId: Long, val barcode: String)
