package velrato.android.common.injection

import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.common.injection.component.CommonComponent

object CommonInjector {
    private lateinit var component: ApplicationComponent

    fun init(applicationComponent: ApplicationComponent) {
        component = applicationComponent
    }

    @JvmStatic
    fun get(): ApplicationComponent = component

    @JvmStatic
    fun getCoreComponent(): ApplicationComponent = component

    @JvmStatic
    fun getViewComponent(view: android.view.View): ApplicationComponent = component
    fun getComponent(): CommonComponent = component

    fun obtain(fragment: androidx.fragment.app.Fragment): ApplicationComponent = component
}
