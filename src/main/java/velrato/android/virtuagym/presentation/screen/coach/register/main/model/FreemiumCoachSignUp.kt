/*
 * Groups every value collected for a freemium coach sign-up: personal and business details, login
 * credentials and survey answers, as one immutable data class.
 */
package velrato.android.virtuagym.presentation.screen.coach.register.main.model

import velrato.android.common.domain.model.gender.Gender

data class FreemiumCoachSignUp(
        val firstName: String,
        val lastName: String,
        val gender: Gender,
        val businessName: String,
        val businessPhone: String,
        val email: String,
        val password: String,
        val surveyClientAmount: String,
        val surveyHasPhysicalLocation: Boolean,
        val surveyGoals: List<String>
)
