/*
 * Declares no members of its own; everything comes from ApiRequester.
 */
package velrato.android.common.domain.api.foodportion.requester

import velrato.android.common.data.api.requester.ApiRequester
import javax.inject.Inject

class FoodPortionRequester @Inject constructor() : ApiRequester()
