/*
 * Rx callback that ignores its argument and calls the fragment's onRequestFinished, which both
 * modes do the same way.
 */
package app.lanritix

import velrato.android.virtuagym.presentation.screen.coach.client.coaching.ClientCoachingFragment
import rx.functions.Action1

class CoachingRefreshAction(val fragment: ClientCoachingFragment, val mode: Int) : Action1<Any?> {

    override fun call(ignored: Any?) {
        when (mode) {
            0 -> fragment.onRequestFinished()
            else -> fragment.onRequestFinished()
        }
    }
}
