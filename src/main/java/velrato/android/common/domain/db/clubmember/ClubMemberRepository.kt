/*
 * Reads club members from the club_member table as RxJava Singles. queryMembers runs a built query
 * and maps each cursor row to a ClubMember with the injected mapper. getByClubId narrows that to
 * one row for a club, and getCurrentMember suspends on it for the club id held by userDetails.
 */
package velrato.android.common.domain.db.clubmember

import velrato.android.activity_core.domain.db.activity.ActivityResultMapper
import velrato.android.activity_core.domain.db.activity.ActivityFunctions.createQueryBuilder
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.member.ClubMember
import velrato.android.common.domain.model.club.member.ClubMemberMapper
import velrato.android.common.extensions.await
import rx.Single
import javax.inject.Inject

class ClubMemberRepository @Inject constructor() : Repository<ClubMember>() {
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var mapper: ClubMemberMapper

    /**
     * No order is set, so when several rows share the club id, the single row that limit(1)
     * returns is whichever SQLite yields first.
     */
    fun getByClubId(clubId: Long): Single<ClubMember?> {
        val queryBuilder = createQueryBuilder()
        queryBuilder.from("club_member")
        queryBuilder.where("club_id")
        queryBuilder.isEqualTo(clubId)
        queryBuilder.limit(1)

        // firstClubMemberMapper reduces the list to one result, and the extra map widens its type
        // to a nullable ClubMember.
        return queryMembers(queryBuilder.query).map(ActivityResultMapper.firstClubMemberMapper).map { it as ClubMember? }
    }

    fun queryMembers(query: SqlQueryBuilder.SqlQuery): Single<List<ClubMember>> {
        return com.google.android.datatransport.runtime.SharedHelpers.selectCursor(query)
                 .map(MapCursorToEntitiesFunction(mapper))
    }

    /**
     * Suspends until the Single emits, reading userDetails.getClubId() once at call time.
     */
    suspend fun getCurrentMember(): ClubMember? = getByClubId(userDetails.getClubId()).await()
}
