/*
 * Onboarding step where the user picks a gender from up to four toggle options; the choice is
 * saved to UserDetails on moving forward. onViewCreated injects dependencies, inflates the
 * content, loads the stored gender into selectedGender, labels the options and decides which extra
 * ones to show, then highlights the stored value. updateSelection rebinds every toggle with its
 * selected state and a callback that records the new gender and rebinds all four again, so
 * selectedGender and the highlight stay in step. onNext writes selectedGender back.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.gender.view

import android.os.Bundle
import android.view.View
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.common.domain.model.gender.Gender
import velrato.android.common.extensions.show
import velrato.android.common.presentation.screen.breadcrumbfragment.BreadCrumbFragment
import velrato.android.common.presentation.widget.toggle.BrandAwareToggleOption
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.wenterprisessl.R
import javax.inject.Inject

class GenderIntakeFragment : BreadCrumbFragment() {
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    /**
     * Set in onViewCreated from UserDetails and changed only by toggle callbacks; onNext reads it,
     * so onNext must not run before onViewCreated.
     */
    lateinit var selectedGender: Gender

    override fun getAnalyticsScreen(): AnalyticsScreen {
        return AnalyticsScreen.INTAKE_GENDER
    }

    override fun onResume() {
        super.onResume()

        firebaseAnalyticsInteractor.logScreenView(AnalyticsScreen.INTAKE_GENDER)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Dependencies are injected here, so onResume, which follows, finds the analytics
        // interactor set.
        Injector.getFragmentComponent(this).injectGenderIntakeFragment(this)

        setTitle(R.string.intake_gender_title)
        setSubtitle(R.string.intake_gender_subtitle)
        val contentView: View = View.inflate(context, R.layout.fragment_intake_gender, null)
        setContentView(contentView)

        selectedGender = userDetails.getGender()

        // Male and female are labelled on every pass; the two extra options get labels only in the
        // branches that show them.
        requireView().findViewById<BrandAwareToggleOption>(R.id.option_gender_female).text = resources.getString(Gender.FEMALE.nameResId)
        requireView().findViewById<BrandAwareToggleOption>(R.id.option_gender_male).text = resources.getString(Gender.MALE.nameResId)

        // With the feature enabled, both extra options are shown. Otherwise an extra option
        // appears only when it is the stored value, so a saved choice stays visible and
        // highlighted. For example, with the feature off and PREFER_NOT_TO_SAY stored, the screen
        // shows male, female and that one option.
        if (clubFeatures.isFeatureEnabled(ClubFeatureOption.ADDITIONAL_GENDER_OPTIONS, true)) {

            requireView().findViewById<BrandAwareToggleOption>(R.id.option_gender_other).text = resources.getString(Gender.OTHER.nameResId)
            requireView().findViewById<View>(R.id.option_gender_other).show()

            requireView().findViewById<BrandAwareToggleOption>(R.id.option_gender_prefer_not_to_say).text = resources.getString(Gender.PREFER_NOT_TO_SAY.nameResId)
            requireView().findViewById<View>(R.id.option_gender_prefer_not_to_say).show()

        } else if (selectedGender == Gender.OTHER) {
            requireView().findViewById<BrandAwareToggleOption>(R.id.option_gender_other).text = resources.getString(Gender.OTHER.nameResId)
            requireView().findViewById<View>(R.id.option_gender_other).show()

            // spacing_end is shown only when exactly one extra option is visible; the two-option
            // branch leaves it as the layout sets it.
            requireView().findViewById<View>(R.id.spacing_end).show()

        } else if (selectedGender == Gender.PREFER_NOT_TO_SAY) {
            requireView().findViewById<BrandAwareToggleOption>(R.id.option_gender_prefer_not_to_say).text = resources.getString(Gender.PREFER_NOT_TO_SAY.nameResId)
            requireView().findViewById<View>(R.id.option_gender_prefer_not_to_say).show()

            requireView().findViewById<View>(R.id.spacing_end).show()
        }

        // The initial highlight matches the stored gender.
        updateSelection(selectedGender)
    }

    override fun onNext() {
        // Saves whatever selectedGender holds; with no tap it is the stored value. If that is
        // UNKNOWN, the male toggle is highlighted but UNKNOWN is saved back.
        userDetails.setGender(selectedGender)

        listener?.showNextBreadCrumb()
    }

    override fun onCancel() {
        // no-op

    }

    /**
     * Each call sets the state of all four toggles, so at most one looks selected, and UNKNOWN
     * maps to the male toggle. Tapping female sets selectedGender to FEMALE and calls this again
     * with FEMALE, which turns the others off. Recursion only happens on a tap, not during
     * binding.
     */
    fun updateSelection(gender: Gender) {
        requireView().findViewById<BrandAwareToggleOption>(R.id.option_gender_male).setState(
            isSelected = gender == Gender.MALE || gender == Gender.UNKNOWN,
            hideOverlayWhenSelected = true,
            onSelectedCallback = {
                selectedGender = Gender.MALE
                updateSelection(Gender.MALE)
            }
        )
        requireView().findViewById<BrandAwareToggleOption>(R.id.option_gender_female).setState(
            isSelected = gender == Gender.FEMALE,
            hideOverlayWhenSelected = true,
            onSelectedCallback = {
                selectedGender = Gender.FEMALE
                updateSelection(Gender.FEMALE)
            }
        )
        // The two extra toggles are bound even when the layout leaves them hidden.
        requireView().findViewById<BrandAwareToggleOption>(R.id.option_gender_other).setState(
            isSelected = gender == Gender.OTHER,
            hideOverlayWhenSelected = true,
            onSelectedCallback = {
                selectedGender = Gender.OTHER
                updateSelection(Gender.OTHER)
            }
        )
        requireView().findViewById<BrandAwareToggleOption>(R.id.option_gender_prefer_not_to_say).setState(
            isSelected = gender == Gender.PREFER_NOT_TO_SAY,
            hideOverlayWhenSelected = true,
            onSelectedCallback = {
                selectedGender = Gender.PREFER_NOT_TO_SAY
                updateSelection(Gender.PREFER_NOT_TO_SAY)
            }
        )
    }

    companion object
}
