package velrato.android.ui.activity.presentation.screen.activity.detail.model

/** Which value an activity's history chart shows. */
enum class ActivityHistoryFilterType
