package velrato.android.common.data.analytics

import velrato.android.logging.Logger
import javax.inject.Inject

/** The app's analytics; the analytics service itself is not part of this build, so views are logged. */
class FirebaseAnalyticsInteractor @Inject constructor() {
    fun logScreenView(screen: AnalyticsScreen) = Logger.d("screen view: ${screen.name.lowercase()}")
}
