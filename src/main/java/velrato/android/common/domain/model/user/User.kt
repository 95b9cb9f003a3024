package velrato.android.common.domain.model.user

/** A user of the app. */
class User(val userId: Long)
