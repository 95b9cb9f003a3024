package velrato.android.common.domain.model.clubgoal

/** A goal a club offers its members. */
class ClubGoal(
    val goalId: Long,
    val clubId: Long,
    val enabled: Boolean,
    val name: String?,
    val technicalValue: String?,
    val ord: Int
)
