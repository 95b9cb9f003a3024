package velrato.android.common.data.analytics

/** The screens whose views are logged to analytics. */
enum class AnalyticsScreen {
    CHECK_IN_BARCODE_CREATE,
    QR_GENERATOR,
    COACH_ADD_CLIENT_BASIC_INFO,
    COACH_ADD_CLIENT_ADVANCED_INFO,
    COACH_DETAIL,
    INTAKE_BIRTHDAY,
    INTAKE_GENDER,
    INTAKE_SELECT_COACH,
    FITNESS_ONBOARDING_COACH_SELECT,
    SETTINGS_GRANT_ACCESS,
    HEART_RATE_RESULT,
    HOME_CHS,
    CONNECTION_OVERVIEW
}
