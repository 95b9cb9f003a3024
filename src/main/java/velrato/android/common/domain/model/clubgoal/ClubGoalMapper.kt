/*
 * Turns a ClubGoal into ContentValues keyed by club_goal column names.
 */
package velrato.android.common.domain.model.clubgoal

import android.content.ContentValues
import javax.inject.Inject

/** Maps a club goal to a club_goal row. */
class ClubGoalMapper @Inject constructor() {
    fun map(goal: ClubGoal) = ContentValues().apply {
        put("goal_id", goal.goalId)
        put("club_id", goal.clubId)
        // enabled is put as a Boolean, which SQLite stores as 1 or 0.
        put("enabled", goal.enabled)
        put("name", goal.name)
        put("technical_value", goal.technicalValue)
        put("ord", goal.ord)
    }
}
