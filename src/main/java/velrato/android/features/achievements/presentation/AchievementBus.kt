package velrato.android.features.achievements.presentation

import rx.subjects.PublishSubject
import velrato.android.features.achievements.domain.model.Achievement
import javax.inject.Inject
import javax.inject.Singleton

/** Carries the achievement a user picked to whoever shows or shares it. */
@Singleton
class AchievementBus @Inject constructor() {
    /**
     * Shared by all instances; being a PublishSubject, it gives a late subscriber no earlier
     * achievements.
     */
    companion object {
        val subject: PublishSubject<Achievement> = PublishSubject.create()
    }
}
