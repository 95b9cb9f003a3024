/*
 * Replaces a club's stored goals inside one database transaction. The init block injects a mapper
 * that turns each goal into row values; injection has to finish before runTransaction uses that
 * mapper. runTransaction deletes the club's club_goal rows and then inserts every goal in the
 * list.
 */
package velrato.android.common.domain.db.clubgoal.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.model.clubgoal.ClubGoal
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper
import velrato.android.common.injection.CommonInjector
import velrato.android.common.injection.component.DaggerDatabaseComponent
import javax.inject.Inject

class ReplaceClubGoalsForClub(val clubGoals: List<ClubGoal>) : AsyncDatabaseTransaction() {

    @Inject lateinit var clubGoalMapper: ClubGoalMapper

    init {
        DaggerDatabaseComponent.builder()
                .applicationComponent(CommonInjector.get())
                .build()
                .inject(this)
    }

    override fun runTransaction(): Int {
        val clubIds = clubGoals.map { it.clubId }
        // Only the last distinct club id chooses which rows are deleted; for goals with club ids
        // [4, 4, 7], rows of club 7 are cleared while all three goals are still inserted.
        val lastClubId: Long? = clubIds.distinct().lastOrNull()

        // With an empty list lastClubId is null, so nothing is deleted or inserted and the method
        // returns 0.
        lastClubId?.let { clubId ->
            // Clear the stored goals of this club before inserting the new ones
            database.delete("club_goal", entityIdSelection("club_id", clubId), longArgs(clubId))

            clubGoals.forEach {
                database.insert("club_goal", null, clubGoalMapper.map(it))
            }
        }

        // The result is the list size, not the number of rows that insert reported as written.
        return clubGoals.size
    }

}
