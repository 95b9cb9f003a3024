/*
 * Runs a fixed list of fragment steps in one container. The primary button forwards to the shown
 * fragment's onNext, and showNextBreadCrumb advances the index and swaps in the next fragment. The
 * index is saved in the instance state, so a recreated screen continues at the same step.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.view

import android.os.Bundle
import android.view.View
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.screen.breadcrumbfragment.BreadCrumbFragment
import velrato.android.virtuagym.presentation.screen.onboarding.birthday.view.BirthdayIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.coach.view.MyCoachBreadCrumbFragment
import velrato.android.virtuagym.presentation.screen.onboarding.gender.view.GenderIntakeFragment
import velrato.android.virtuagym.pro.wenterprisessl.R

/** The onboarding's steps in turn: birthday, gender, coach. Next saves the shown step; after the last the screen closes. */
class OnboardingActivity : BaseActivity(), BreadCrumbFragment.Listener {

    /**
     * Each entry is a constructor reference, so each call builds a new fragment for that step.
     */
    private val steps = listOf(::BirthdayIntakeFragment, ::GenderIntakeFragment, ::MyCoachBreadCrumbFragment)

    var stepIndex = 0
        private set

    val currentStep: BreadCrumbFragment
        get() = supportFragmentManager.findFragmentById(R.id.bread_crumb_container) as BreadCrumbFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)
        // currentStep casts the container's fragment, so a fragment must be shown before the
        // button is tapped.
        findViewById<View>(R.id.primary_button).setOnClickListener { currentStep.onNext() }
        stepIndex = savedInstanceState?.getInt(STEP_INDEX) ?: 0
        // Only a fresh start adds the first fragment, because after recreation the fragment
        // manager restores the shown one itself.
        if (savedInstanceState == null) showStep()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(STEP_INDEX, stepIndex)
    }

    override fun showNextBreadCrumb() {
        // Pre-increment: from the last step, index 2, the index becomes 3, which equals
        // steps.size, so the screen finishes.
        if (++stepIndex < steps.size) showStep() else finish()
    }

    private fun showStep() {
        // commitNow lets currentStep find the new fragment straight away.
        supportFragmentManager.beginTransaction().replace(R.id.bread_crumb_container, steps[stepIndex]()).commitNow()
    }

    private companion object {
        const val STEP_INDEX = "step_index"
    }
}
