package velrato.android.common.domain.model.goal

/** What a workout plan trains for. */
enum class Goal { GENERAL_FITNESS, LOSE_WEIGHT, BUILD_MUSCLE }
