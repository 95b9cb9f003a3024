/*
 * Wraps an activity's stored duration in seconds in a Duration; for example, a stored 90 gives a
 * 90-second Duration.
 */
package velrato.android.activity_core.domain.model.activity

import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.common.domain.conversion.Duration
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/** How long an activity takes: its recorded duration. */
class ActivityDurationCalculator @Inject constructor() {
    fun calculate(activity: Activity, type: Type, includeRest: Boolean): Duration = Duration(activity.duration, TimeUnit.SECONDS)
}
