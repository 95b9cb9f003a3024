package velrato.android.common.domain.model.user

/** The signed-in user's profile as sent to the server. */
class User(val userId: Long, var firstName: String, var lastName: String, var email: String, var userName: String) {
    /**
     * Only markChanged sets this; nothing here resets it to false.
     */
    var isChanged = false
        private set

    /** Marks the user as edited locally. */
    fun markChanged() {
        isChanged = true
    }
}
