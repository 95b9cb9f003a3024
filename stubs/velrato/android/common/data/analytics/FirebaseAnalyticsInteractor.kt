// Stand-in for Firebase Analytics behind the app's analytics interactor: screen views go to the log.
package velrato.android.common.data.analytics

import velrato.android.logging.Logger
import javax.inject.Inject

/** Logs the screens the user views. */
class FirebaseAnalyticsInteractor @Inject constructor() {

    fun logScreenView(screen: AnalyticsScreen) = Logger.d("screen view ${screen.name}")

    fun logScreenViewWithParameters(screen: AnalyticsScreen, parameters: AnalyticsParameterBuilder) =
        Logger.d("screen view ${screen.name} ${parameters.build()}")

    fun logEvent(event: AnalyticsEvent, parameters: AnalyticsParameterBuilder) = Logger.d("event ${event.name} ${parameters.build()}")

    fun trackScreen(screen: AnalyticsScreen) = logScreenView(screen)

    fun logScreenView(screen: AnalyticsScreen, parameters: AnalyticsParameterBuilder) = logScreenViewWithParameters(screen, parameters)
}
