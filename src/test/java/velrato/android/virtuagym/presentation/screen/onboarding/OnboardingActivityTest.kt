/*
 * Robolectric tests walking the onboarding activity through its birthday, gender and coach steps.
 * Each step is filled in through its views, then next() clicks the shared primary button, which
 * stores the step's value and moves currentStep on. Stored values are read back through
 * UserDetails. The second test checks that a birthday after today is not stored as such and that a
 * stored OTHER gender stays offered although the extra gender options are turned off.
 */
package velrato.android.virtuagym.presentation.screen.onboarding

import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.gender.Gender
import velrato.android.virtuagym.presentation.screen.onboarding.birthday.view.BirthdayIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.coach.view.MyCoachBreadCrumbFragment
import velrato.android.virtuagym.presentation.screen.onboarding.gender.view.GenderIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.view.OnboardingActivity
import velrato.android.virtuagym.pro.wenterprisessl.R
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class OnboardingActivityTest {

    private fun OnboardingActivity.next() = findViewById<View>(R.id.primary_button).performClick()

    @Test
    fun eachStepSavesItsValueAndMovesOn() {
        val controller = Robolectric.buildActivity(OnboardingActivity::class.java).setup()
        val activity = controller.get()
        // Created before any step, yet its getters below see values saved later, so they read the
        // stored values when called.
        val user = UserDetails()

        assertTrue(activity.currentStep is BirthdayIntakeFragment)
        // Months are zero-based in Calendar, so Calendar.MAY stands for the fifth month.
        activity.findViewById<DatePicker>(R.id.date_picker_spinner).updateDate(1990, Calendar.MAY, 17)
        activity.next()
        val birthday = user.getBirthday().toCalendar()
        assertEquals(listOf(1990, Calendar.MAY, 17), listOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH).map { birthday.get(it) })

        assertTrue(activity.currentStep is GenderIntakeFragment)
        assertTrue(activity.findViewById<View>(R.id.bread_crumb_subtitle).visibility == View.VISIBLE)
        activity.findViewById<View>(R.id.option_gender_female).findViewById<View>(R.id.click_overlay).performClick()
        activity.next()
        assertEquals(Gender.FEMALE, user.getGender())

        assertTrue(activity.currentStep is MyCoachBreadCrumbFragment)
        assertEquals("No coach chosen yet", activity.findViewById<TextView>(R.id.coach_selector).text.toString())
        // The coach is set outside the screen; pause and resume make the step show the stored
        // name.
        user.setCoach(7, "Ann Coach")
        controller.pause().resume()
        assertEquals("Ann Coach", activity.findViewById<TextView>(R.id.coach_selector).text.toString())
        // Reaching the coach step logs its screen view.
        assertTrue(ShadowLog.getLogs().any { it.msg == "screen view FITNESS_ONBOARDING_COACH_SELECT" })
        activity.next()
        // Pressing next on the last step finishes the activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theBirthdayCannotPassTodayAndAStoredExtraGenderStaysOffered() {
        VelratoAppBase.prefs().sharedPreferences.edit().putBoolean("feature.enable_additional_gender_options", false).commit()
        UserDetails().setGender(Gender.OTHER)
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        // Tomorrow in the device's local calendar.
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        activity.findViewById<DatePicker>(R.id.date_picker_spinner)
            .updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH))
        activity.next()
        // Whatever birthday is stored is not later than the current time.
        assertTrue(UserDetails().getBirthday().millis <= System.currentTimeMillis())

        fun shown(id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE
        // OTHER shows with its trailing spacing because it is the stored gender, while
        // prefer-not-to-say stays hidden with the extra options off.
        assertTrue(shown(R.id.option_gender_other) && shown(R.id.spacing_end) && !shown(R.id.option_gender_prefer_not_to_say))
        activity.next()
        assertEquals(Gender.OTHER, UserDetails().getGender())
    }
}
