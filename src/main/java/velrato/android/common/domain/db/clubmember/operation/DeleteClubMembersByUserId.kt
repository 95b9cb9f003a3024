/*
 * Deletes every club_member row of the given user in one transaction and returns the row count
 * that SQLiteDatabase.delete reports, which is 0 when the user has none.
 */
package velrato.android.common.domain.db.clubmember.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.model.user.User

class DeleteClubMembersByUserId(val user: User) : AsyncDatabaseTransaction() {
    override fun runTransaction(): Int {
        return database.delete("club_member", entityIdSelection("user_id", user.userId), longArgs(user.userId))
    }
}
