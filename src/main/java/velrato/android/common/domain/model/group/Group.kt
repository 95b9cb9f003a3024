package velrato.android.common.domain.model.group

/** A community group as the group search lists it. */
class Group(val remoteId: Long = 0, val name: String = "", val imageUrl: String? = null, private val member: Boolean = false, val isActive: Boolean = true) {
    /**
     * Exposed as a function; the flag itself stays private and read-only.
     */
    fun isMember(): Boolean = member
}
