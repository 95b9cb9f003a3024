package velrato.android.common.domain.model.user

/** The user's body weight in kilograms. */
class UserWeight(val kilograms: Double)
