package velrato.android.ui.activity.presentation.screen.activity.browser.view

import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import java.io.Serializable

/** What the activity browser gives back: one picked activity or several, and the analytics event of the pick. */
data class ActivityBrowserResult(
    val type: Type,
    val singleActivity: ActivityEditableData? = null,
    val multiSelect: List<ActivityEditableData>? = null,
    val event: Event? = null
) : Serializable {
    /**
     * The type tells which nullable field holds the pick: singleActivity for SINGLE_ACTIVITY,
     * multiSelect for MULTI_SELECT.
     */
    enum class Type { SINGLE_ACTIVITY, MULTI_SELECT, NONE }

    /**
     * Both fields must be Serializable too, or writing the result fails.
     */
    class Event(val event: AnalyticsEvent, val params: AnalyticsParameterBuilder) : Serializable
}
