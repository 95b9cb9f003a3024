/*
 * Declares no members, only an injectable constructor.
 */
package velrato.android.common.domain.db.foodbarcode

import javax.inject.Inject

class FoodBarcodeDataMapper @Inject constructor()
