package velrato.android.common.data.analytics

/** The analytics events the app logs. */
enum class AnalyticsEvent { ACTION_FITZONE_STARTED, ACTION_FITZONE_CLICKED, ACTION_HEART_RATE_STARTED }
