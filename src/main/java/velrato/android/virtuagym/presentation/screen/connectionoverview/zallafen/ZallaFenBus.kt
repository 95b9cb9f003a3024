/*
 * Carries ZallaFen screen events. subscribe attaches an action to any observable. The companion's
 * shared subject tells every current subscriber that a scanner dialog was cancelled and keeps
 * nothing for later subscribers.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.zallafen

import rx.Observable
import rx.Subscription
import rx.functions.Action1
import rx.subjects.PublishSubject
import javax.inject.Inject

/** Events of the ZallaFen connection screens. */
class ZallaFenBus @Inject constructor() {
    fun <T> subscribe(observable: Observable<T>, action: Action1<in T>): Subscription = observable.subscribe(action)

    companion object {
        @JvmField
        val scannerDialogCancelledObservable: PublishSubject<Unit> = PublishSubject.create()
    }
}
