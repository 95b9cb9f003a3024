package velrato.android.common.domain.model.difficulty

/** How hard a workout plan is. */
enum class Difficulty { BEGINNER, INTERMEDIATE, ADVANCED }
