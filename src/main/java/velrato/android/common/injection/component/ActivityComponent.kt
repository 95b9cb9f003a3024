/*
 * Declares what a screen's Dagger component exposes and injects: it depends on the common
 * component, so whatever that interface provides is available to the activity module's bindings,
 * and it fills the fields of two activities.
 */
package velrato.android.common.injection.component

import dagger.Component
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.injection.module.ActivityModule
import velrato.android.common.presentation.screen.grantaccess.analytics.GrantAccessAnalyticsTracker
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.virtuagym.presentation.screen.settings.profile.view.AccountSettingsActivity
import javax.inject.Named

/** A screen's component: the application's parts plus those bound to the activity. */
@Component(dependencies = [CommonComponent::class], modules = [ActivityModule::class])
interface ActivityComponent {
    val commonComponent: CommonComponent

    fun dialogFactory(): DialogFactory

    fun userDetails(): UserDetails

    /**
     * The qualifier keeps this string apart from other String bindings such as the platform url; a
     * binding under the same name must exist for the component to compile.
     */
    @Named("microservicesUrl")
    fun microservicesUrl(): String

    fun analyticsInteractor(): FirebaseAnalyticsInteractor

    fun grantAccessAnalyticsTracker(): GrantAccessAnalyticsTracker

    fun inject(activity: AccountSettingsActivity)

    fun inject(activity: velrato.android.virtuagym.presentation.screen.schedule.detail.view.ScheduleEventDetailActivity)
}
