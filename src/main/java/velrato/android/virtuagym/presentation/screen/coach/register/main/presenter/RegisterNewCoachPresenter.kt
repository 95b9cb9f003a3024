/*
 * Runs the freemium coach sign-up. Each emission on RegisterNewCoachBus.nextStepClicked checks the
 * basic-info step's fields. Only when all of them pass are they joined with the host's email and
 * password into a FreemiumCoachSignUp and posted. Success opens the coach home, and failure hides
 * the progress and reports it. view must be set before the first Next arrives, because
 * onNextStepClicked reads it at once.
 */
package velrato.android.virtuagym.presentation.screen.coach.register.main.presenter

import android.util.Patterns
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.register.basicinfo.presenter.RegisterCoachBasicInfoPresenter
import velrato.android.virtuagym.presentation.screen.coach.register.main.api.RegisterFreemiumCoachApiRequestPost
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.FreemiumCoachSignUp
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.RegisterNewCoachBus
import javax.inject.Inject

/**
 * Drives the freemium coach sign-up: on a step's Next it checks the basic info the step hands back,
 * and once it is valid sends the sign-up and opens the coach home.
 */
class RegisterNewCoachPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var registerCoachBus: RegisterNewCoachBus
    @Inject lateinit var apiRequester: ApiRequester
    @Inject lateinit var navigator: Navigator

    lateinit var view: View

    interface View {
        /** The basic info step's presenter, once its view is shown. */
        fun getBasicInfoStep(): RegisterCoachBasicInfoPresenter
        fun getEmail(): String
        fun getPassword(): String
        fun showProgress(visible: Boolean)
        fun showSignUpFailed()
    }

    /**
     * The subscription calls onNextStepClicked for each emission. The caller owns the returned
     * Subscription and must unsubscribe it. The bus is a PublishSubject, so Next clicks emitted
     * while nobody is subscribed are lost.
     */
    fun observeNextStep(): Subscription = registerCoachBus.nextStepClicked.subscribe { onNextStepClicked() }

    fun onNextStepClicked() {
        val step = view.getBasicInfoStep()
        // The basic-info step's own view supplies the values that are sent. Nothing is posted when
        // any check fails.
        if (isBasicInfoValid(step)) send(step.view)
    }

    /** Shows an error on each field that fails, and tells whether all pass. */
    fun isBasicInfoValid(step: RegisterCoachBasicInfoPresenter): Boolean {
        val info = step.view
        var valid = true
        // All four checks run even after one fails, so every failing field shows its error
        // together instead of one per tap. valid only starts true and can only be turned false.
        if (!step.hasMinimumLength(info.getFirstName(), MINIMUM_NAME_LENGTH)) {
            info.showFirstNameError(MINIMUM_NAME_LENGTH); valid = false
        }
        if (!step.hasMinimumLength(info.getLastName(), MINIMUM_NAME_LENGTH)) {
            info.showLastNameError(MINIMUM_NAME_LENGTH); valid = false
        }
        if (!step.hasMinimumLength(info.getBusinessName(), MINIMUM_NAME_LENGTH)) {
            info.showBusinessNameError(MINIMUM_NAME_LENGTH); valid = false
        }
        // matches() requires the whole phone text to fit Android's Patterns.PHONE, not just a part
        // of it.
        if (!Patterns.PHONE.matcher(info.getPhone()).matches()) {
            info.showInvalidPhoneError(); valid = false
        }
        return valid
    }

    private fun send(info: RegisterCoachBasicInfoPresenter.View) {
        // The survey fields are sent empty: an empty client amount, false for a physical location
        // and no goals.
        val signUp = FreemiumCoachSignUp(info.getFirstName(), info.getLastName(), info.getSelectedGender(),
            info.getBusinessName(), info.getPhone(), view.getEmail(), view.getPassword(), "", false, listOf())
        // The progress is shown before the request. It is hidden again only in the failure branch;
        // on success the screen navigates to the coach home instead.
        view.showProgress(true)
        // The request runs on the io scheduler, and its result is observed on the main thread, so
        // both callbacks may touch views.
        apiRequester.executeApiRequest(RegisterFreemiumCoachApiRequestPost(signUp))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ navigator.navigateToCoachHome(true) }, {
                view.showProgress(false)
                view.showSignUpFailed()
            })
    }

    companion object {
        const val MINIMUM_NAME_LENGTH = 2
    }
}
