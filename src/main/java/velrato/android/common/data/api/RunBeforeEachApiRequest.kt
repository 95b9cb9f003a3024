/*
 * Holds an analytics interactor and user details, both set after construction.
 */
package velrato.android.common.data.api

import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails

class RunBeforeEachApiRequest {
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor
    lateinit var userDetails: UserDetails
}
