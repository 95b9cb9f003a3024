package velrato.android.features.zallafen.domain.model.jstyle.device.go

import rx.Observable
import rx.Subscription
import rx.functions.Action1
import rx.subjects.PublishSubject
import javax.inject.Inject

/** Events of the ZallaFen device service. */
class ZallaFenGoServiceBus @Inject constructor() {
    fun <T> subscribe(observable: Observable<T>, action: Action1<in T>): Subscription = observable.subscribe(action)

    companion object {
        // Static and shared by every instance; subscribers see only the events published after
        // they subscribe.
        @JvmField
        val sZallaFenGoPacketQueueEmptyObservable: PublishSubject<Unit> = PublishSubject.create()
    }
}
