package velrato.android.common.data.analytics

enum class AnalyticsScreen { SETTINGS_GRANT_ACCESS }
