/*
 * Gives screens, fragments and views their injection component. Every accessor returns
 * CommonInjector.get() whatever activity, fragment or view it is given, so the argument never
 * changes the result and all injection goes through one ApplicationComponent. @JvmStatic lets Java
 * callers use them as static methods on Injector.
 */
package velrato.android.virtuagym.data.injection

import android.app.Activity
import androidx.fragment.app.Fragment
import android.view.View
import velrato.android.common.injection.CommonInjector
import velrato.android.common.injection.component.ApplicationComponent

/** The screens' way to the app's injection component. */
object Injector {
    @JvmStatic
    fun getComponent(activity: Activity): ApplicationComponent = CommonInjector.get()

    @JvmStatic
    fun activityComponent(activity: Activity): ApplicationComponent = CommonInjector.get()

    @JvmStatic
    fun fragmentComponent(fragment: Fragment): ApplicationComponent = CommonInjector.get()

    @JvmStatic
    fun getFragmentComponent(fragment: Fragment): ApplicationComponent = CommonInjector.get()

    @JvmStatic
    fun obtain(activity: Activity): ApplicationComponent = CommonInjector.get()

    /**
     * View holders, such as the workout detail header, call this from their constructors.
     */
    @JvmStatic
    fun getViewComponent(view: View): ApplicationComponent = CommonInjector.get()

    @JvmStatic
    fun createGeneralComponent(activity: Activity): ApplicationComponent = CommonInjector.get()

    @JvmStatic
    fun createWebViewComponent(fragment: Fragment): ApplicationComponent = CommonInjector.get()

    @JvmStatic
    fun viewComponent(view: View): ApplicationComponent = CommonInjector.get()

    @JvmStatic
    fun provideComponent(view: View): ApplicationComponent = CommonInjector.get()

    @JvmStatic
    fun provideFragmentComponent(fragment: Fragment): ApplicationComponent = CommonInjector.get()

    @JvmStatic
    fun obtainForView(view: View): ApplicationComponent = CommonInjector.get()
}
