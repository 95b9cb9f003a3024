package velrato.android.virtuagym.presentation.screen.diary.detail.model

import velrato.android.virtuagym.pro.wenterprisessl.R

/** Which days of a plan workout deleting the training removes, with its list label and confirmation. */
enum class DeleteTrainingOption(val nameResId: Int, val confirmationResId: Int) {
    DELETE_THIS_DAY(R.string.delete_training_this_day, R.string.delete_training_this_day_confirmation),
    /**
     * Both future options share one confirmation. They differ only in where deleting starts:
     * today, or the shown day.
     */
    DELETE_TODAY_AND_FUTURE_DAYS(R.string.delete_training_today_and_future, R.string.delete_training_future_confirmation),
    DELETE_THIS_DAY_AND_FUTURE_DAYS(R.string.delete_training_this_day_and_future, R.string.delete_training_future_confirmation),
    DELETE_ALL_DAYS(R.string.delete_training_all_days, R.string.delete_training_all_days_confirmation)
}
