/*
 * All three subjects live in the companion object, so every instance and the whole process share
 * them. The measuring screen posts through the static post methods, and pages subscribe to the
 * matching observables, directly or through subscribe.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measure

import rx.Observable
import rx.Subscription
import rx.subjects.PublishSubject
import velrato.android.features.heartrate.domain.model.HeartRate
import javax.inject.Inject

/** Carries a heart-rate measurement's events from the measuring screen to its pages. */
class HeartRateMeasureBus @Inject constructor() {

    fun <T> subscribe(observable: Observable<T>, action: (T) -> Unit): Subscription = observable.subscribe { action(it) }

    companion object {
        /**
         * A PublishSubject delivers only what is posted after subscribing; earlier events are not
         * replayed.
         */
        private val sessionStarted = PublishSubject.create<Unit>()
        private val sessionPaused = PublishSubject.create<Unit>()
        private val heartRateValuesChanged = PublishSubject.create<List<HeartRate>>()

        val sessionStartedObservable: Observable<Unit> = sessionStarted
        val sessionPausedObservable: Observable<Unit> = sessionPaused
        /** Each event carries every reading of the measurement so far. */
        val heartRateValuesChangedObservable: Observable<List<HeartRate>> = heartRateValuesChanged

        fun postSessionStarted() = sessionStarted.onNext(Unit)

        fun postSessionPaused() = sessionPaused.onNext(Unit)

        /**
         * Callers pass a copy, so each event is a snapshot.
         */
        fun postHeartRateValues(values: List<HeartRate>) = heartRateValuesChanged.onNext(values)
    }
}
