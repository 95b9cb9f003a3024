/*
 * Combines two RxJava results into one pair object for Single.zip, and the type number chosen at
 * construction decides what kind of pair is built.
 */
package velrato.android.common.domain.db.clubmember

import velrato.android.virtuagym.presentation.screen.coach.client.goal.CoachClientGoalInteractor
import rx.functions.Func2

class PairCombiner<T1, T2>(val type: Int) : Func2<T1, T2, Any> {

    companion object {
        @JvmField val STRING_PAIR = PairCombiner<Any?, Any?>(0)
        @JvmField val LIST_GOAL_PAIR = PairCombiner<List<CoachClientGoalInteractor.CoachClientGoal>, CoachClientGoalInteractor.CoachClientGoal>(1)
    }

    /**
     * Type 0 gives a Kotlin Pair of two nullable Strings, as ClubMemberInteractor expects; any
     * other number gives an android.util.Pair of a list and a goal. Callers must cast the Any
     * result back themselves.
     */
    override fun call(t1: T1, t2: T2): Any {
        return when (type) {
            0 -> Pair(t1 as String?, t2 as String?)
            else -> android.util.Pair(t1 as List<*>, t2 as CoachClientGoalInteractor.CoachClientGoal)
        }
    }
}
