/*
 * Onboarding step where the user picks a birth date on a DatePicker; the date is stored in
 * UserDetails on moving forward. onViewCreated injects dependencies, inflates the content, caps
 * the picker at the current time and seeds it from the stored birthday. onNext reads year, month
 * and day back into a Calendar, saves it and asks the listener for the next breadcrumb. A screen
 * view is logged to analytics on every resume.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.birthday.view

import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.screen.breadcrumbfragment.BreadCrumbFragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.wenterprisessl.R
import java.util.Calendar
import javax.inject.Inject

class BirthdayIntakeFragment : BreadCrumbFragment() {
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    override fun getAnalyticsScreen(): AnalyticsScreen {
        return AnalyticsScreen.INTAKE_BIRTHDAY
    }

    override fun onResume() {
        super.onResume()
        firebaseAnalyticsInteractor.logScreenView(AnalyticsScreen.INTAKE_BIRTHDAY)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Injection happens here rather than in onCreate, so userDetails and the analytics
        // interactor are usable only from this point; onResume comes after onViewCreated, so its
        // logging call finds them set.
        Injector.getFragmentComponent(this).injectBirthdayIntakeFragment(this)

        setTitle(R.string.intake_birthday_title)
        val contentView: View = View.inflate(context, R.layout.fragment_intake_birthday, null)
        setContentView(contentView)

        (requireView().findViewById<DatePicker>(R.id.date_picker_spinner)).maxDate = Timestamp.now().millis

        // The maxDate set above keeps future dates out. The stored birthday's Calendar fields seed
        // the picker, and DatePicker and Calendar both count months from 0, so the month passes
        // through unchanged: March stays 2. The null listener means picker changes are read only
        // when onNext runs.
        val birthday = userDetails.getBirthday()
        val userDateOfBirth = birthday.toCalendar()

        (requireView().findViewById<DatePicker>(R.id.date_picker_spinner)).init(
            userDateOfBirth.get(Calendar.YEAR),
            userDateOfBirth.get(Calendar.MONTH),
            userDateOfBirth.get(Calendar.DAY_OF_MONTH), null
        )
    }

    override fun onNext() {
        // Starts from Calendar.getInstance(), so only year, month and day come from the picker;
        // hour, minute, second and millisecond keep the current time's values.
        userDetails.setBirthday(
            Calendar.getInstance().apply {
                set(Calendar.YEAR, (requireView().findViewById<DatePicker>(R.id.date_picker_spinner)).year)
                set(Calendar.MONTH, (requireView().findViewById<DatePicker>(R.id.date_picker_spinner)).month)
                set(Calendar.DAY_OF_MONTH, (requireView().findViewById<DatePicker>(R.id.date_picker_spinner)).dayOfMonth)
            }
        )

        // If listener is null the birthday is still saved, but no next step is shown.
        listener?.showNextBreadCrumb()
    }

    override fun onCancel() {
        //no-op
    }

    companion object
}
