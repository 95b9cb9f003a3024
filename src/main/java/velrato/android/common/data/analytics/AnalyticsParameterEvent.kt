package velrato.android.common.data.analytics

/** The names of the parameters sent with analytics events and screen views. */
enum class AnalyticsParameterEvent(val key: String) {
    /**
     * These key strings are what go into the map, not the constant names.
     */
    CONTENT_NAME("content_name"),
    CONTENT_ID("content_id"),
    CONTENT_TYPE("content_type"),
    INSTRUCTOR_ID("instructor_id"),
    VIEW_MODE("view_mode")
}
