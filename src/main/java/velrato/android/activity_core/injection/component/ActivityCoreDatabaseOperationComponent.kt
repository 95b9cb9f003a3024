/*
 * Declares a Dagger component with no modules, so the mappers, calculator and user details it
 * returns come from ApplicationComponent's provision methods or @Inject constructors. Bindings
 * scoped @DatabaseScope are shared within one built component.
 */
package velrato.android.activity_core.injection.component

import dagger.BindsInstance
import dagger.Component
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionDataMapper
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.common.domain.UserDetails
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.common.injection.component.DatabaseScope

/** What the activity database operations built outside injection need, on top of the app's component. */
@DatabaseScope
@Component(dependencies = [ApplicationComponent::class])
interface ActivityCoreDatabaseOperationComponent {
    fun activityMapper(): ActivityMapper
    fun activityDefinitionMapper(): ActivityDefinitionDataMapper
    fun activityCalorieCalculator(): ActivityCalorieCalculator
    fun userDetails(): UserDetails

    @Component.Builder
    interface Builder {
        /**
         * Required: build() throws if this was never called.
         */
        fun coreComponent(component: ApplicationComponent): Builder
        fun build(): ActivityCoreDatabaseOperationComponent
    }
}
