package velrato.android.ui.activity.presentation.screen.activity.browser

/** What a screen did, handed back to the one that opened it. */
enum class Flow { EVENT_BOOKED, EVENT_CANCELLED }
