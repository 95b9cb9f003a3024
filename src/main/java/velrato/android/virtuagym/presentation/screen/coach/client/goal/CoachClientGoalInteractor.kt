package velrato.android.virtuagym.presentation.screen.coach.client.goal

/** Reads the goals a coach can give a client. */
class CoachClientGoalInteractor {
    /** One goal of a coach's client. */
    class CoachClientGoal
}
