/*
 * Declares what a screen must do to show and collect a client's basic details as one Step of a
 * stepstone stepper flow. Setters fill the fields and getters read back what the user entered.
 * Separate calls flag an invalid first name, last name or email and control the gender and
 * birth-date pickers.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.edit.view

import com.stepstone.stepper.Step

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.gender.Gender

import java.util.Calendar
import java.util.Date
import java.util.Locale

interface ClientBasicInfoView : Step {
    fun showEmailError()

    fun setFirstName(firstName: String)

    fun setLastName(lastName: String)

    fun setPhoneNumber(phoneNumber: String)

    fun setGenders(genders: List<Gender>)

    fun setBirthDate(date: Date)

    fun focusEmail()

    fun setLanguage(languageCode: String)

    /**
     * The return type is nullable, so callers must handle the case where no birth date is
     * available.
     */
    fun getBirthDate(): Date?

    fun selectLanguage(position: Int)

    fun setLanguageNames(languageNames: List<String>)

    fun hideGenderPicker()

    fun setBirthDateSelection(birthDate: Date)

    fun getGender(): Gender

    fun getFirstName(): String

    fun getLanguagePosition(): Int

    fun setEmail(email: String)

    fun getLastName(): String

    fun showFirstNameError()

    fun setEmailRequired(required: Boolean)

    fun finish()

    fun getEmail(): String

    fun showBirthDatePicker(calendar: Calendar, maxDate: Timestamp)

    fun setGender(gender: Gender)

    fun getPhoneNumber(): String

    fun getLocale(): Locale

    fun showLastNameError()
}
