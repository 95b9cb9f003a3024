package velrato.android.common.data.analytics

/** The user actions logged to analytics. */
enum class AnalyticsEvent { ACTION_HEART_RATE_COMPLETED, ACTION_HEART_RATE_STARTED, ACTION_FITZONE_CLICKED, ACTION_FITZONE_STARTED }
