package velrato.android.virtuagym.presentation.screen.diary.detail

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.PublishSubject
import javax.inject.Inject

/** Events of the diary day screens: a request to scroll the list to its end (e.g. after adding activities). */
class ActivityDiaryDayBus @Inject constructor() {

    /**
     * Actions always run on the main thread, so they may touch views whatever thread emits.
     */
    fun <T> subscribe(observable: Observable<T>, action: (T) -> Unit): Subscription =
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe { action(it) }

    companion object {
        /**
         * This subject is static and shared by every bus. A PublishSubject drops events that
         * arrive while nobody is subscribed.
         */
        val requestToScrollToBottomSubject: PublishSubject<Unit> = PublishSubject.create()

        val requestToScrollToBottomObservable: Observable<Unit> get() = requestToScrollToBottomSubject
    }
}
