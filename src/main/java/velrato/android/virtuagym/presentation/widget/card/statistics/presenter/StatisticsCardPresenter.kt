package velrato.android.virtuagym.presentation.widget.card.statistics.presenter

import app.statistics.StatisticsProfileSubscriber
import rx.Single
import rx.Subscription
import rx.functions.Action1
import velrato.android.common.domain.model.userprofile.UserProfile

/** The statistics card: the profile's workout and step counts, or zeros when no profile can be had. */
class StatisticsCardPresenter(val view: View) {

    interface View {
        fun hideLoader()
        /** Shows the counts above zero and hides the others. */
        fun hideAndShowCorrectCounts()
        fun showStatistics()
        fun setCounts(weight: Long, body: Long, cardio: Long, steps: Long)
    }

    /** Weight, body and cardio workouts and steps. */
    private val counts = LongArray(4)

    @Suppress("UNCHECKED_CAST")
    fun load(profile: Single<UserProfile?>): Subscription =
        (profile as Single<Any>).subscribe(StatisticsProfileSubscriber(this, 0), StatisticsProfileSubscriber(this, 1) as Action1<Throwable>)

    fun setWeightWorkoutsCount(count: Long) = update(0, count)
    fun setBodyWorkoutsCount(count: Long) = update(1, count)
    fun setCardioWorkoutsCount(count: Long) = update(2, count)
    fun setCurrentStepCount(count: Long) = update(3, count)

    /** All counts at zero, all shown. */
    fun setFallbackStatistics() {
        (0..3).forEach { update(it, 0) }
        // The view is not asked to hide zero counts here, so all four zeros stay visible.
        view.hideLoader()
        view.showStatistics()
    }

    private fun update(index: Int, count: Long) {
        counts[index] = count
        // Each setter sends all four counts. On a fresh presenter, setBodyWorkoutsCount(5) sends
        // (0, 5, 0, 0).
        view.setCounts(counts[0], counts[1], counts[2], counts[3])
    }
}
