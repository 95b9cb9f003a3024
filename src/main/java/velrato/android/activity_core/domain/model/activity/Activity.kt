package velrato.android.activity_core.domain.model.activity

/** One activity of a user's workout. */
class Activity
