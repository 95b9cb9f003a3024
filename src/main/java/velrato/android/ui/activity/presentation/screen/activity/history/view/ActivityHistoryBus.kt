package velrato.android.ui.activity.presentation.screen.activity.history.view

import rx.subjects.PublishSubject
import javax.inject.Inject
import javax.inject.Singleton

/** Carries the history list's row events to whoever listens. */
@Singleton
class ActivityHistoryBus @Inject constructor() {
    /**
     * A PublishSubject replays nothing: a listener gets only the events posted after it
     * subscribed.
     */
    val subject: PublishSubject<Any> = PublishSubject.create()

    fun post(event: Any) = subject.onNext(event)
}
