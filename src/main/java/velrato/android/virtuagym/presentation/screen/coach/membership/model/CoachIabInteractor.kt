package velrato.android.virtuagym.presentation.screen.coach.membership.model

import velrato.android.stubs.billing.BillingStandIn
import javax.inject.Inject

/** Whether the coach has a paid membership, as the store's purchases tell. */
class CoachIabInteractor @Inject constructor(val billing: BillingStandIn) {
    var hasMembership = false
        private set

    suspend fun checkMembership() {
        hasMembership = billing.queryPurchasedSubscriptions().isNotEmpty()
    }
}
