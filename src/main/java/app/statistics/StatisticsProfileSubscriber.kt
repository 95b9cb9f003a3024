package app.statistics

import velrato.android.common.domain.model.userprofile.UserProfile
import velrato.android.virtuagym.presentation.widget.card.statistics.presenter.StatisticsCardPresenter
import rx.functions.Action1

/**
 * [Action1] for the [StatisticsCardPresenter]. [action] 0 handles a loaded profile,
 * any other value an error; without a profile the fallback statistics are shown.
 */
class StatisticsProfileSubscriber(
	val presenter: StatisticsCardPresenter,
	val action: Int
) : Action1<Any> {
	override fun call(result: Any?) {
		if (action == 0) {
			// The cast is nullable, so a null emission reaches the fallback branch instead of
			// throwing.
			val profile = result as UserProfile?
			if (profile != null) {
				// Missing counts become 0 so a partial profile still shows statistics.
				presenter.setWeightWorkoutsCount(profile.weightWorkoutsCount ?: 0L)
				presenter.setBodyWorkoutsCount(profile.bodyWorkoutsCount ?: 0L)
				presenter.setCardioWorkoutsCount(profile.cardioWorkoutsCount ?: 0L)
				presenter.setCurrentStepCount(profile.currentStepCount ?: 0L)
				// The loader is hidden before the counts are shown.
				presenter.view.hideLoader()
				presenter.view.hideAndShowCorrectCounts()
				presenter.view.showStatistics()
			} else {
				presenter.setFallbackStatistics()
			}
			// Without this return a successful profile would also fall through to the error
			// handling below.
			return
		}
		val throwable = result as Throwable?
		presenter.setFallbackStatistics()
	}
}
