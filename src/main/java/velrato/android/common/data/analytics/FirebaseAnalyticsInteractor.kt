package velrato.android.common.data.analytics

import velrato.android.logging.Logger
import javax.inject.Inject

/** Reports what the user sees; analytics isn't rebuilt here, so it goes to the log. */
class FirebaseAnalyticsInteractor @Inject constructor() {
    fun logScreenView(screen: AnalyticsScreen) = Logger.d("screen view: $screen")
}
