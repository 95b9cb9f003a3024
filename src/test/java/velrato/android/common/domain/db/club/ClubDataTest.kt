/*
 * Tests club-related database operations and models: replacing a club's goals, inserting and
 * deleting members, reading a club's GPS location, and copying the user's membership into the
 * preferences. rows runs a raw query and joins each row's columns with "|", writing "-" for null,
 * so whole rows compare as strings. The tests use the database from CommonInjector and the
 * preferences from VelratoAppBase.
 */
package velrato.android.common.domain.db.club

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.common.domain.db.clubgoal.operation.ReplaceClubGoalsForClub
import velrato.android.common.domain.db.clubmember.operation.DeleteClubMembersByUserId
import velrato.android.common.domain.db.clubmember.operation.InsertClubMembers
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.member.ClubMember
import velrato.android.common.domain.model.clubgoal.ClubGoal
import velrato.android.common.domain.model.user.User
import velrato.android.common.injection.CommonInjector
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.clubmember.ClubMemberInteractor
import velrato.android.common.domain.db.clubmember.ClubMemberRepository
import velrato.android.common.domain.model.club.member.ClubMemberMapper
import velrato.android.virtuagym.presentation.screen.coach.client.waitFor

@RunWith(RobolectricTestRunner::class)
class ClubDataTest {

    private fun rows(sql: String): List<String> = CommonInjector.get().db().rawQuery(sql, null).use { c ->
        generateSequence { if (c.moveToNext()) (0 until c.columnCount).joinToString("|") { c.getString(it) ?: "-" } else null }.toList()
    }

    /**
     * Builds a goal for a club, with text fields derived from the id so that rows are easy to tell
     * apart.
     */
    private fun goal(id: Long, club: Long) = ClubGoal(id, club, true, "g$id", "t$id", id.toInt())

    @Test
    fun replacingAClubsGoalsLeavesExactlyTheNewOnesForThatClub() = runBlocking {
        // Club 7 first has goals 1 and 2, and club 8 has goal 9.
        ReplaceClubGoalsForClub(listOf(goal(1, 7), goal(2, 7))).execute()
        ReplaceClubGoalsForClub(listOf(goal(9, 8))).execute()
        // Replacing club 7's goals with 3 and 4 reports 2 and leaves club 8's goal 9 untouched.
        assertEquals(2, ReplaceClubGoalsForClub(listOf(goal(3, 7), goal(4, 7))).execute())
        assertEquals(listOf("3|7", "4|7", "9|8"), rows("SELECT goal_id, club_id FROM club_goal ORDER BY goal_id"))
        // An empty list clears nothing
        assertEquals(0, ReplaceClubGoalsForClub(emptyList()).execute())
        assertEquals(3, rows("SELECT * FROM club_goal").size)
    }

    @Test
    fun membersAreInsertedOnceAndAUsersMembershipsDeleted() = runBlocking {
        // The first member sets every optional field; the second sets only user, member and club,
        // so its remaining columns read "-".
        InsertClubMembers(listOf(ClubMember(5, 50, 7, 70, "ext", "cm", true), ClubMember(6, 60, 7))).execute()
        // member_id is unique: a repeated member is not stored twice
        InsertClubMembers(listOf(ClubMember(5, 50, 8))).execute()
        // The pro flag is stored as 1, and member 50 keeps club 7 rather than the repeated entry's
        // club 8.
        assertEquals(listOf("5|50|7|70|ext|cm|1", "6|60|7|-|-|-|-"),
            rows("SELECT user_id, member_id, club_id, super_club_id, external_member_id, club_member_id, member_pro FROM club_member ORDER BY member_id"))
        // Deleting by user 5 removes that user's single membership and reports 1.
        assertEquals(1, DeleteClubMembersByUserId(User(5, "", "", "", "")).execute())
        assertEquals(listOf("6"), rows("SELECT user_id FROM club_member"))
    }

    /**
     * All clubs share these positional arguments; only the GPS text and the logo vary.
     */
    private fun club(gps: String, logo: String?) = Club(1, null, "u", "n", null, null, null, null, logo, "d", null, 0, 0, 0, null, "a", "i",
        null, null, "NL", null, "s", null, null, null, null, null, gps, 0, "f", "nl", null, 1, null, null, false, false, null)

    @Test
    fun clubGpsLocationIsParsedOrNull() {
        // "52.5,4.75" yields the pair (52.5, 4.75), while a single number yields null.
        assertEquals(Pair(52.5, 4.75), club("52.5,4.75", "l.png").gpsCoordinates)
        assertNull(club("52.5", null).gpsCoordinates)
        assertFalse(club("x,y", "").hasLogo())
        assertEquals(0, club("", null).openingPeriods.size)
    }

    @Test
    fun theUsersMembershipIsReadAndWrittenIntoThePrefs() {
        val prefs = VelratoAppBase.prefs()
        // Prefs before the run: user 5, primary club 9, primary super club 3.
        prefs.sharedPreferences.edit().putInt("profile.user_id", 5).putLong("primary_club.id", 9).putLong("profile.primary_super_club", 3).commit()
        val own = ClubMember(5, 50, 7, 70, null, null, true)
        // User 5 belongs to clubs 7 and 9, user 6 to clubs 8 and 9, and members 51 and 61 share
        // super club 70.
        runBlocking { InsertClubMembers(listOf(own, ClubMember(5, 51, 9, 70, "ext-9", "cm-9"), ClubMember(6, 60, 8, 80, "x", "y"), ClubMember(6, 61, 9, 70, "a-6", "a-6"))).execute() }
        val repository = ClubMemberRepository().apply { userDetails = UserDetails(); mapper = ClubMemberMapper() }
        // The current member is user 5's membership in primary club 9, that is, member 51.
        assertEquals(51L, runBlocking { repository.getCurrentMember() }!!.memberId)

        // Another user's membership leaves the prefs alone
        ClubMemberInteractor().updatePrefs(ClubMember(6, 60, 8, 80))
        assertEquals(3L, prefs.getLong("profile.primary_super_club", 0))
        // The user's own membership writes super club 70, member id 50 and the pro flag.
        ClubMemberInteractor().updatePrefs(own)
        assertEquals(listOf(70L, 50L), listOf(prefs.getLong("profile.primary_super_club", 0), prefs.getLong("member.member_id", 0)))
        assertEquals(true, prefs.getBoolean("member.pro", false))
        // The IDs are the non-null ones of the user's own memberships in the super club, not another member's
        waitFor { prefs.getString("member.club_member_id") != null }
        // These two IDs arrive later than the other prefs, hence the waitFor above; they come from
        // member 51, not from user 6's member 61.
        assertEquals("ext-9", prefs.getString("member.external_member_id"))
        assertEquals("cm-9", prefs.getString("member.club_member_id"))
    }
}
