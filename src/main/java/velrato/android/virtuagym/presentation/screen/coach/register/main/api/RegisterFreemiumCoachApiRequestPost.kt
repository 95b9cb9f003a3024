/*
 * Builds the POST body for coach/register from a FreemiumCoachSignUp. The body is built once, at
 * construction, with each field under its snake_case key.
 */
package velrato.android.virtuagym.presentation.screen.coach.register.main.api

import org.json.JSONArray
import org.json.JSONObject
import velrato.android.common.data.api.request.ApiRequestPost
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.FreemiumCoachSignUp

/** Sends a freemium coach's sign-up. */
class RegisterFreemiumCoachApiRequestPost(signUp: FreemiumCoachSignUp) : ApiRequestPost() {
    override val endpoint = "coach/register"

    /**
     * Gender is sent as its enum constant's name in lower case. The survey goals go as a JSON
     * array built from the list, so no goals are sent as [].
     */
    override val body: JSONObject = JSONObject()
        .put("first_name", signUp.firstName)
        .put("last_name", signUp.lastName)
        .put("gender", signUp.gender.name.lowercase())
        .put("business_name", signUp.businessName)
        .put("business_phone", signUp.businessPhone)
        .put("email", signUp.email)
        .put("password", signUp.password)
        .put("survey_client_amount", signUp.surveyClientAmount)
        .put("survey_has_physical_location", signUp.surveyHasPhysicalLocation)
        .put("survey_goals", JSONArray(signUp.surveyGoals))
}
