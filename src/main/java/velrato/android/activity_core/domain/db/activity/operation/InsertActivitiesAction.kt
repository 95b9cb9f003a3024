/*
 * Inserts a list of activities through the data mapper and returns the mapper's result. It is
 * meant to be used as a map step in Rx chains. The mapper is built by hand in init from a Dagger
 * component, so the mapper exists before call runs.
 */
package velrato.android.activity_core.domain.db.activity.operation

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.injection.component.DaggerActivityCoreDatabaseOperationComponent
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject
import rx.functions.Func1

class InsertActivitiesAction : Func1<List<Activity>, List<Activity>> {

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    init {
        val builder = DaggerActivityCoreDatabaseOperationComponent.builder()
        builder.coreComponent(CommonInjector.getCoreComponent())
        val component = builder.build()
        val mapper = ActivityDataMapper()
        mapper.activityMapper = component.activityMapper()
        activityDataMapper = mapper
    }

    override fun call(activities: List<Activity>): List<Activity> {
        // Blocks the calling thread until the insert Single emits, and an error from it is thrown
        // here.
        return activityDataMapper.insert(activities).toBlocking().value()
    }
}
