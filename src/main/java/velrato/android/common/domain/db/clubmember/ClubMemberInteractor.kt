/*
 * Keeps the user's club membership ids in shared preferences. updatePrefs first writes the member
 * id, the pro flag and the primary super club at once when the given member is the user's own. If
 * a super club id was found, it then runs two queries on club_member. Once both queries return, it
 * writes the external member id and the club member id. The subscription for those later writes is
 * kept in subscriptions.
 */
package velrato.android.common.domain.db.clubmember

import velrato.android.activity_core.domain.db.activity.ActivityResultMapper
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.model.club.member.ClubMember
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.subscribeOnSuccess
import rx.Single
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class ClubMemberInteractor @Inject constructor() {

    @Inject lateinit var dataMapper: ClubMemberDataMapper
    @Inject lateinit var clubMemberRepository: ClubMemberRepository

    /**
     * Each updatePrefs call that finds a super club adds one zipped query subscription here.
     */
    val subscriptions = CompositeSubscription()

    fun updatePrefs(clubMember: ClubMember?) {
        // Stays null unless the member is the user's own and has a superClubId; the query half of
        // the method runs only in that case.
        var superClubId: Long? = null

        // Update all the club ID prefs if this member belongs to the user
        clubMember?.let { member ->
            if (member.userId == VelratoAppBase.prefs().getUserId().toLong()) {
                superClubId = member.superClubId
                superClubId?.let {
                    VelratoAppBase.prefs().sharedPreferences.edit().putLong("profile.primary_super_club", it).apply()
                }
                VelratoAppBase.prefs().sharedPreferences.edit().putLong("member.member_id", member.memberId).apply()
                // A null pro flag is stored as false, so the preference always gets a value.
                VelratoAppBase.prefs().putBoolean("member.pro", member.pro ?: false)
            }
        }

        superClubId?.let { superClubId ->
            // Query the external member ID and the club member ID of the user within the super club
            val queryExternalMemberId = SqlQueryBuilder().apply {
                select("external_member_id")
                from("club_member")
                where("super_club_id")
                isEqualTo(superClubId)
                and("user_id")
                isEqualTo(VelratoAppBase.prefs().getUserId())
                groupBy("external_member_id")
                // Null IDs are skipped and one row is taken, so of the user's several memberships
                // in the super club one non-null ID is kept.
                onlyNotNull()
                limit(1)
            }.run {
                // query is read after apply has added every clause above, so the select runs with
                // the filter, grouping and limit in place.
                com.google.android.datatransport.runtime.SharedHelpers.selectCursor(query)
            }.map(ActivityResultMapper.externalMemberIdMapper)

            // Built the same way as the query above, but it groups and filters on club_member_id.
            val queryClubMemberId = SqlQueryBuilder().apply {
                select("club_member_id")
                from("club_member")
                where("super_club_id")
                isEqualTo(superClubId)
                and("user_id")
                isEqualTo(VelratoAppBase.prefs().getUserId())
                groupBy("club_member_id")
                onlyNotNull()
                limit(1)
            }.run {
                com.google.android.datatransport.runtime.SharedHelpers.selectCursor(query)
            }.map(ActivityResultMapper.clubMemberIdMapper)

            // Combine the results
            subscriptions.add(
                    Single.zip(queryExternalMemberId, queryClubMemberId,
                                    PairCombiner.STRING_PAIR)
                            .applySchedulers()
                            .subscribeOnSuccess { result ->
                                val ids = result as Pair<*, *>
                                val editor = VelratoAppBase.prefs().sharedPreferences.edit()
                                editor.putString("member.external_member_id", ids.first as String?)
                                editor.putString("member.club_member_id", ids.second as String?)
                                // apply commits both keys in one edit, so they are saved together
                                // and the disk write is not awaited.
                                editor.apply()
                            }
            )
        }
    }
}
