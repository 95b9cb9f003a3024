package velrato.android.ui.activity.presentation.screen.activity.diary.day.model

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem

/** A stored activity of a diary day; its checkbox shows whether it is selected. */
class ActivityDiaryDayItem(activity: Activity, name: String?) :
    ActivityListItem(activity.localId ?: 0L, name, 0, null, null, null, activity.done, false, activity.setType.ordinal, activity, false)
