package velrato.android.common.domain.api.foodbarcode.requestbody

import velrato.android.common.domain.api.JsonObject
import velrato.android.common.domain.model.foodbarcode.FoodBarcode

/** The JSON body of a sent food barcode. */
class FoodBarcodeJsonRequestBody(foodBarcode: FoodBarcode) : JsonObject() {
    init {
        // JSONObject.put with a null value removes the key instead of sending null.
        put("barcode", foodBarcode.barcode)
    }
}
