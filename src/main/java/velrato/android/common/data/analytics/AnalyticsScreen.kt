package velrato.android.common.data.analytics

enum class AnalyticsScreen {
    COACH_ADD_CLIENT_BASIC_INFO,
    COACH_ADD_CLIENT_ADVANCED_INFO
}
