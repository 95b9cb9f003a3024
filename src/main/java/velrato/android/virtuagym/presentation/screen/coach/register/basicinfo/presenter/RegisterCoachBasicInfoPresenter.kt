/*
 * Holds the injected registration bus, club features and user details, plus the view contract for
 * the coach basic-info step. The fragment reads these fields and registers itself as the view.
 * Nothing here calls the view.
 */
package velrato.android.virtuagym.presentation.screen.coach.register.basicinfo.presenter

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.gender.Gender
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.RegisterNewCoachBus
import javax.inject.Inject

class RegisterCoachBasicInfoPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var registerCoachBus: RegisterNewCoachBus

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Lateinit, so any access before the fragment assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: View

    /**
     * Counts characters, so "Ann" passes for 3 but not 4, and any string, even empty, passes for
     * 0.
     */
    fun hasMinimumLength(value: String, requiredLength: Int) = value.length >= requiredLength

    interface View {
        fun getFirstName(): String
        fun getLastName(): String
        fun getBusinessName(): String
        fun getPhone(): String
        fun getSelectedGender(): Gender
        fun showFirstNameError(minimumLength: Int)
        fun showLastNameError(minimumLength: Int)
        fun showBusinessNameError(minimumLength: Int)
        fun showInvalidPhoneError()
    }

    companion object
}
