/*
 * Loads the client's names, contact data, birthday, gender and language from the member JSON into
 * the basic info view. It sends them back only when the view's verifyStep reports no error.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter

import org.json.JSONObject
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.common.domain.model.gender.Gender
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.ClientBasicInfoView
import javax.inject.Inject

class EditClientBasicInfoPresenter @Inject constructor(private val mapper: CoachClientMapper) : EditClientPresenter() {

    lateinit var view: ClientBasicInfoView

    override fun show(member: JSONObject) {
        view.setFirstName(member.text("firstname"))
        view.setLastName(member.text("lastname"))
        view.setEmail(member.text("email"))
        view.setPhoneNumber(member.text("phone"))
        // An empty birthday leaves the date unset; a filled one is parsed with the mapper's date
        // format.
        member.text("birthday").takeIf { it.isNotEmpty() }?.let { view.setBirthDate(mapper.dateFormat().parse(it)!!) }
        // Sets the gender only when the JSON string equals an enum constant's name exactly;
        // otherwise the view keeps its current gender.
        Gender.values().firstOrNull { it.name == member.text("gender") }?.let { view.setGender(it) }
        // Selects the language by its code.
        view.setLanguage(member.text("language"))
    }

    /**
     * A missing birth date is sent as JSON null, and the language as the locale's language code,
     * such as "en".
     */
    override fun values(): JSONObject? {
        if (view.verifyStep() != null) return null
        return JSONObject().put("firstname", view.getFirstName()).put("lastname", view.getLastName())
            .put("email", view.getEmail()).put("phone", view.getPhoneNumber())
            .put("birthday", view.getBirthDate()?.let { mapper.dateFormat().format(it) } ?: JSONObject.NULL)
            .put("gender", view.getGender().name).put("language", view.getLocale().language)
    }

    override fun finish() = view.finish()
}
