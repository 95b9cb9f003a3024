/*
 * Supplies the basic info form with its language choices and opens the birth date picker,
 * prefilled from the view's current birth date.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.basicinfo

import velrato.android.common.data.Language
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.ClientBasicInfoView
import javax.inject.Inject

class AddClientBasicInfoPresenter @Inject constructor() {

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var userDetails: UserDetails

    lateinit var view: ClientBasicInfoView

    var isEmailRequired: Boolean = true

    val languageNames: List<String>
        get() = Language.availableLocales.map { it.displayLanguage }.distinct().sorted()

    fun showDatePicker() {
        val tsFactory = Timestamp.Factory
        val now = tsFactory.now()
        val dateCal = now.makeCalendarFromTimestamp(now)

        // The assignment makes the lambda return Unit, so the fallback to year 1980, month index
        // 0, day 1 runs only when getBirthDate returns null.
        view.getBirthDate()?.let {
            // start from the current birth date, otherwise from a default date
            dateCal.time = it
        } ?: dateCal.set(1980, 0, 1)
        view.showBirthDatePicker(dateCal, tsFactory.now())
    }
}
