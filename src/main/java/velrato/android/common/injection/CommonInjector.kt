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

    /** The components of the features; the application component carries them. */
    fun getComponentRegistry() = ComponentRegistry

    object ComponentRegistry {
        fun getComponent(componentClass: kotlin.reflect.KClass<*>): Any = componentClass.java.cast(component)
    }

    /** Builds the component of a view's feature for that view. */
    fun getViewComponentFactory() = ViewComponentFactory

    object ViewComponentFactory {
        fun create(componentClass: kotlin.reflect.KClass<*>, view: android.view.View): Any = when (componentClass) {
            velrato.android.features.heartrate.injection.HeartRateViewComponent::class ->
                component.heartRateViewComponent(velrato.android.features.heartrate.injection.HeartRateViewModule(view))
            else -> throw IllegalArgumentException("No view component ${componentClass.simpleName}")
        }
    }
}
