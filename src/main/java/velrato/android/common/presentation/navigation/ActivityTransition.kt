package velrato.android.common.presentation.navigation

/** Animations a screen is opened with. */
enum class ActivityTransition(val enterAnim: Int, val exitAnim: Int) {
    /**
     * Both values are platform animation ids (android.R.anim), so they need no app resources.
     */
    PUSH_IN_FROM_RIGHT(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
}
