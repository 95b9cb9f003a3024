/*
 * Converts a ClubMember to club_member ContentValues and reads a cursor row back into one, using
 * the same column names both ways.
 */
package velrato.android.common.domain.model.club.member

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import javax.inject.Inject

/** Maps a club member to a club_member row and back. */
class ClubMemberMapper @Inject constructor() : Mapper(), Mapper.CursorMapper {

    fun map(member: ClubMember) = ContentValues().apply {
        put("user_id", member.userId)
        put("member_id", member.memberId)
        put("club_id", member.clubId)
        put("super_club_id", member.superClubId)
        put("external_member_id", member.externalMemberId)
        put("club_member_id", member.clubMemberId)
        // pro is put as a nullable Boolean, which SQLite keeps as 1 or 0. fromCursor reads it back
        // as a number and treats only 1 as true, keeping null as null.
        put("member_pro", member.pro)
    }

    /**
     * Typed Any because the override requires it, so callers cast the result to ClubMember.
     */
    override fun fromCursor(cursor: Cursor): Any = with(CursorHelper) {
        ClubMember(getLong(cursor, "user_id"), getLong(cursor, "member_id"), getLong(cursor, "club_id"),
            getLongOrNull(cursor, "super_club_id"), getString(cursor, "external_member_id"),
            getString(cursor, "club_member_id"), getLongOrNull(cursor, "member_pro")?.let { it == 1L })
    }
}
