/*
 * A step fragment in a stepper flow that collects a new client's name, email, phone, birth date,
 * gender and language. onCreateView inflates the layout and performs injection. onViewCreated sets
 * input filters, attaches the fragment as the presenter's view and fills the language and gender
 * spinners. Most calls go back through presenter.view, which is this fragment, so spinner
 * positions have to stay in line with presenter.languageNames and the stored genders list.
 * verifyStep marks empty names and bad emails on their fields and returns a non-null error to
 * block the step.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.add.view.basicinfo

import android.app.Dialog
import android.os.Bundle
import android.text.InputFilter
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import com.stepstone.stepper.VerificationError
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.Language
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.validation.EmailValidator
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.model.gender.Gender
import velrato.android.common.domain.model.gender.GenderRepository
import velrato.android.common.extensions.gone
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.date.DatePickerDialog
import velrato.android.common.presentation.widget.edittext.CustomInputFilter
import velrato.android.common.presentation.widget.edittext.InputFilterType
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.basicinfo.AddClientBasicInfoPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.ClientBasicInfoView
import velrato.android.virtuagym.pro.wenterprisessl.R
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_add_client_basic_info.*

class ClientBasicInfoFragment : Fragment(), ClientBasicInfoView {
   @Inject
   lateinit var presenter: AddClientBasicInfoPresenter
   @Inject
   lateinit var dialogFactory: DialogFactory
   @Inject
   lateinit var accentColor: AccentColor

   // The list currently bound to the gender spinner, so that a spinner position maps back to a
   // Gender. It stays empty while the picker is hidden.
   private var genders: List<Gender> = listOf()

   override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
       val rootView = inflater.inflate(R.layout.fragment_add_client_basic_info, container, false)
       // Injection happens here, before onViewCreated, which needs presenter, dialogFactory and
       // accentColor to be set.
       Injector.fragmentComponent(this).inject(this)
       return rootView
   }

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
       super.onViewCreated(view, savedInstanceState)

       // First and last names are capped at 50 characters and email at 60. Each field has its own
       // character filter type.
       first_name_field.filters = arrayOf(CustomInputFilter(InputFilterType.NO_EMOJI),
               InputFilter.LengthFilter(50))
       last_name_field.filters = arrayOf(CustomInputFilter(InputFilterType.NO_EMOJI),
               InputFilter.LengthFilter(50))
       email_field.filters = arrayOf(CustomInputFilter(InputFilterType.EMAIL),
               InputFilter.LengthFilter(60))

       // The calls below go through presenter.view, so it has to be assigned first.
       presenter.view = this
       presenter.view.setLanguageNames(presenter.languageNames)

       // When gender options are hidden, hideGenderPicker hides the spinner container and genders stays
       // empty, so getGender falls back to MALE.
       if (presenter.clubFeatures.isGenderOptionsHidden) {
           presenter.view.hideGenderPicker()
       } else {
           // setGenders stores this list before setGender looks up the user's gender in it. The
           // order of these two calls matters.
           val genders = GenderRepository(presenter.clubFeatures, presenter.userDetails).getAllGendersWithDefaultHidden(true)
           presenter.view.setGenders(genders)
           presenter.view.setGender(presenter.userDetails.getGender())
       }

       // The stored language code is matched to a Language, and that language's display name is
       // matched to a spinner position. If no Language has the code, or its name is not in
       // languageNames, the index is -1 and the spinner keeps its default selection.
       val primaryLanguage = VelratoAppBase.prefs().getString("primary_club.language")
       val primaryLanguageIndex = Language.allLanguages.firstOrNull { it.language == primaryLanguage }?.displayLanguage?.let {
           presenter.languageNames.indexOf(it)
       } ?: -1
       if (primaryLanguageIndex != -1) {
           presenter.view.selectLanguage(primaryLanguageIndex)
       }

       // The soft keyboard is suppressed so the field works like a button: a tap or gaining focus
       // opens the date picker through the presenter.
       birthDay.setShowSoftInputOnFocus(false)
       birthDay.setOnClickListener { presenter.showDatePicker() }
       birthDay.setOnFocusChangeListener { _, hasFocus ->
           if (hasFocus) {
               presenter.showDatePicker()
           }
       }
   }

   override fun onSelected() {

   }

   override fun onError(error: VerificationError) {

   }

   // All three checks run before any error is shown, so every failing field is marked at the same
   // time. Returning null lets the stepper continue. For example, when email is not required, an
   // empty email passes, but a non-empty email that EmailValidator rejects still fails.
   override fun verifyStep(): VerificationError? {
       val isLastNameEmpty = presenter.view.getLastName().isEmpty()
       val isFirstNameEmpty = presenter.view.getFirstName().isEmpty()
       // An empty email is only invalid when an email is required
       val isEmailInvalid = if (presenter.isEmailRequired) {
           presenter.view.getEmail().isEmpty() || !EmailValidator.isValid(presenter.view.getEmail())
       } else {
           presenter.view.getEmail().isNotEmpty() && !EmailValidator.isValid(presenter.view.getEmail())
       }

       if (isFirstNameEmpty || isLastNameEmpty || isEmailInvalid) {
           if (isFirstNameEmpty) {
               presenter.view.showFirstNameError()
           }

           if (isLastNameEmpty) {
               presenter.view.showLastNameError()
           }

           if (isEmailInvalid) {
               presenter.view.showEmailError()
           }

           // The error carries an empty message. The field errors set above are what the user
           // sees.
           return VerificationError("")
       }
       return null
   }

   override fun setEmail(email: String) {
       email_field.setText(email)
   }

   override fun setFirstName(firstName: String) {
       first_name_field.setText(firstName)
   }

   override fun setLastName(lastName: String) {
       last_name_field.setText(lastName)
   }

   override fun setPhoneNumber(phone: String) {
       phone_number.setText(phone)
   }

   override fun setBirthDate(birthDate: Date) {
       // The date is formatted with the context's short date format, the same one getBirthDate
       // parses, so a value written here can be read back.
       birthDay.setText(DateFormat.getDateFormat(activity).format(birthDate.time))
   }

   override fun setGenders(genders: List<Gender>) {
       this.genders = genders
       // context!! throws if the fragment is not attached. Adapter positions follow the order of
       // genders, and getGender depends on that order.
       val genderSpinnerAdapter = ArrayAdapter(context!!,
               android.R.layout.simple_spinner_item,
               genders.map {
                   resources.getString(it.nameResId)
               }
       )
       genderSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
       gender_spinner.adapter = genderSpinnerAdapter
   }

   override fun setGender(gender: Gender) {
       gender_spinner.setSelection(genders.indexOf(gender))
   }

   override fun setLanguageNames(languageNames: List<String>) {
       val languagesAdapter = ArrayAdapter(context!!,
               android.R.layout.simple_spinner_item, languageNames)
       languagesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
       languages.adapter = languagesAdapter
   }

   override fun selectLanguage(position: Int) {
       languages.setSelection(position)
   }

   override fun getLanguagePosition(): Int {
       return languages.selectedItemPosition
   }

   // A language code is resolved the same way onViewCreated handles the primary club language. An
   // unknown code, or a display name missing from languageNames, leaves the selection unchanged.
   override fun setLanguage(languageCode: String) {
       val locale = Language.allLanguages.firstOrNull {
           it.language == languageCode
       }

       locale?.let {
           val index = presenter.languageNames.indexOf(it.displayLanguage)

           if (index != -1) {
               presenter.view.selectLanguage(index)
           }
       }
   }

   override fun focusEmail() {
       email_field.requestFocus()
   }

   override fun getFirstName(): String {
       return first_name_field.text.toString()
   }

   override fun getLastName(): String {
       return last_name_field.text.toString()
   }

   override fun getPhoneNumber(): String {
       return phone_number.text.toString()
   }

   override fun getEmail(): String {
       return email_field.text.toString()
   }

   override fun getBirthDate(): Date? {
       return try {
           // Any parse failure, including an empty field, returns null instead of throwing.
           DateFormat.getDateFormat(activity).parse(birthDay.text.toString())
       } catch (e: Exception) {
           null
       }
   }

   override fun getGender(): Gender {
       return if (genders.isEmpty()) {
           Gender.MALE
       } else {
           // This relies on spinner positions matching the order of the list passed to setGenders.
           genders[gender_spinner.selectedItemPosition]
       }
   }

   override fun getLocale(): Locale {
       // The spinner position indexes presenter.languageNames, and that display name is matched
       // back to a Language. The !! throws if no Language has that display name.
       val languageName = presenter.languageNames[presenter.view.getLanguagePosition()]
       return Language.allLanguages.firstOrNull { it.displayLanguage == languageName }!!
   }

   override fun finish() {
       activity!!.finish()
   }

   override fun hideGenderPicker() {
       gender_spinner_container.gone()
   }

   override fun showLastNameError() {
       last_name_field.error = getString(R.string.validate_please_enter_value)
   }

   override fun showFirstNameError() {
       first_name_field.error = getString(R.string.validate_please_enter_value)
   }

   override fun showEmailError() {
       email_field.error = getString(R.string.email_invalid)
   }

   override fun setEmailRequired(required: Boolean) {
       // The flag is stored on the presenter, where verifyStep reads it to decide whether an empty
       // email fails.
       presenter.isEmailRequired = required
   }

   override fun setBirthDateSelection(date: Date) {
       // These are the same steps the date dialog's OK handler takes: show the date, then move
       // focus to the email field.
       presenter.view.setBirthDate(date)
       presenter.view.focusEmail()
   }

   override fun showBirthDatePicker(calendar: Calendar, maxDate: Timestamp) {
       val dialog = dialogFactory.createDatePickerDialog().apply {
           listener = object : OkCancelDialog.Listener {
               override fun onOkClicked(dialog: Dialog?) {
                   // The dialog passed back is cast to DatePickerDialog to read the picked date.
                   // The date is then formatted into birthDay, and focus moves to the email field
                   // before the dialog closes.
                   val date = (dialog as DatePickerDialog).getCalendar().time
                   presenter.view.setBirthDate(date)
                   presenter.view.focusEmail()
                   dialog.dismiss()
               }

               override fun onCancelClicked(dialog: Dialog?) {
                   dialog?.cancel()
               }
           }
           // timestamp takes maxDate, and no date after it can be picked.
           setCalendar(calendar)
           timestamp = maxDate
           allowFutureDates = false
           positiveButtonColor = accentColor.getColor()
       }
       dialog.show()
   }
}
