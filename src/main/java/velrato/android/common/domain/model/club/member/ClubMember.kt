package velrato.android.common.domain.model.club.member

/** A user's membership of a club. */
class ClubMember(
    val userId: Long,
    val memberId: Long,
    val clubId: Long,
    val superClubId: Long? = null,
    val externalMemberId: String? = null,
    val clubMemberId: String? = null,
    val pro: Boolean? = null
)
