package velrato.android.features.habits.domain.model.habit

import velrato.android.virtuagym.pro.wenterprisessl.R

/**
 * All three types share one icon, so only the colour and the name tell them apart.
 */
enum class HabitType(val colorResId: Int, val nameResId: Int, val iconResId: Int) {
    STEPS(R.color.habit_steps, R.string.habit_steps, R.drawable.circle_filled),
    CARDIO(R.color.habit_cardio, R.string.habit_cardio, R.drawable.circle_filled),
    STRENGTH(R.color.habit_strength, R.string.habit_strength, R.drawable.circle_filled)
}

/** A habit the user committed to: a daily goal (steps, minutes or sets) on some days of the week (1 = Sunday). */
class Habit(val type: HabitType, val dailyGoal: Double, val days: List<Int>)

/**
 * It carries no date; only its position in HabitWeek.days places it in the week.
 */
class HabitDay(val isCompleted: Boolean)

/** One week of a habit: the days of that week with whether the goal was met. */
class HabitWeek(val habit: Habit, val days: List<HabitDay>)
