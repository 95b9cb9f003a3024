package velrato.android.ui.activity.injection

import android.view.View
import velrato.android.common.injection.CommonInjector
import velrato.android.common.injection.component.ApplicationComponent

/** The activity UI's injector: its views are injected by the application component. */
object InjectorActivityUI {
    /**
     * Views get the application component, looked up from the given view by CommonInjector.
     */
    @JvmStatic
    fun getComponent(view: View): ApplicationComponent = CommonInjector.getViewComponent(view)
}
