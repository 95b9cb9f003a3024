/*
 * Shows the basic-info form of coach registration and serves as the presenter's view. In
 * onViewCreated it injects the presenter, then filters and caps the text fields and sets up
 * keyboard hiding. It sends a next-step event on the shared registration bus, registers itself as
 * the presenter's view and fills the gender spinner. Getters read the current field text and
 * spinner choice, and error methods put messages on the matching field.
 */
package velrato.android.virtuagym.presentation.screen.coach.register.basicinfo.view

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import androidx.fragment.app.Fragment
import velrato.android.common.domain.model.gender.Gender
import velrato.android.common.domain.model.gender.GenderRepository
import velrato.android.common.extensions.hideKeyboardOnDone
import velrato.android.common.extensions.inflate
import velrato.android.common.extensions.setAsHideKeyboardOnTouch
import com.google.android.material.button.MaterialButton
import velrato.android.common.presentation.widget.edittext.CustomInputFilter
import velrato.android.common.presentation.widget.edittext.InputFilterType
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.register.basicinfo.presenter.RegisterCoachBasicInfoPresenter
import velrato.android.virtuagym.pro.wenterprisessl.R
import javax.inject.Inject

class RegisterCoachBasicInfoFragment : Fragment(), RegisterCoachBasicInfoPresenter.View {

    @Inject
    lateinit var presenter: RegisterCoachBasicInfoPresenter

    /**
     * Keeps the spinner's source list so a selected position can be mapped back to a Gender, since
     * the adapter holds only display strings.
     */
    lateinit var genderOptions: List<Gender>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no parent there is nothing to inflate into, so no view is created and onViewCreated
        // does not run.
        if (container == null) return null
        return container.inflate(R.layout.fragment_register_coach_basic_info)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before any use of presenter, because presenter and its injected fields are all
        // lateinit.
        Injector.fragmentComponent(this).inject(this)

        requireView().findViewById<View>(R.id.scroll_view).setAsHideKeyboardOnTouch()

        // Setting filters replaces any filters from the layout. The length filter stops input past
        // 25 characters, so a paste of 30 keeps the first 25.
        requireView().findViewById<EditText>(R.id.first_name).filters = arrayOf(
            CustomInputFilter(InputFilterType.BUSINESS_CLIENT_NAME),
            InputFilter.LengthFilter(25)
        )

        requireView().findViewById<EditText>(R.id.last_name).filters = arrayOf(
            CustomInputFilter(InputFilterType.BUSINESS_CLIENT_NAME),
            InputFilter.LengthFilter(35)
        )

        requireView().findViewById<EditText>(R.id.business_name).filters = arrayOf(
            CustomInputFilter(InputFilterType.BUSINESS),
            InputFilter.LengthFilter(50)
        )

        requireView().findViewById<EditText>(R.id.first_name).hideKeyboardOnDone()
        requireView().findViewById<EditText>(R.id.last_name).hideKeyboardOnDone()
        requireView().findViewById<EditText>(R.id.business_name).hideKeyboardOnDone()
        requireView().findViewById<EditText>(R.id.phone).hideKeyboardOnDone()

        requireView().findViewById<MaterialButton>(R.id.next_button).setOnClickListener {
            // Only emits on the bus. This fragment does no validation here, and whatever listens
            // to nextStepClicked decides what happens next.
            presenter.registerCoachBus.nextStepClicked.onNext(Unit)
        }

        // Assigned after injection so the presenter's lateinit view is set before any later call
        // reaches it.
        presenter.view = this

        // Builds the gender list from the presenter's injected club features and user details, so
        // it must follow injection.
        populateGenderSpinner(GenderRepository(presenter.clubFeatures, presenter.userDetails).getGenders(false))
    }

    fun populateGenderSpinner(genderOptions: List<Gender>) {
        this.genderOptions = genderOptions
        requireView().findViewById<Spinner>(R.id.gender_spinner).apply {
            // Labels are mapped in list order, so spinner position i shows genderOptions[i].
            // getSelectedGender relies on this.
            adapter = ArrayAdapter(
                requireContext(),
                android.R.layout.simple_spinner_item,
                genderOptions.map { this@RegisterCoachBasicInfoFragment.resources.getString(it.nameResId) }
            ).apply {
                setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            }
        }
    }

    override fun getFirstName(): String {
        return requireView().findViewById<EditText>(R.id.first_name).text.toString()
    }

    override fun getLastName(): String {
        return requireView().findViewById<EditText>(R.id.last_name).text.toString()
    }

    override fun getBusinessName(): String {
        return requireView().findViewById<EditText>(R.id.business_name).text.toString()
    }

    override fun getPhone(): String {
        return requireView().findViewById<EditText>(R.id.phone).text.toString()
    }

    override fun getSelectedGender(): Gender {
        // Uses the spinner position as an index into the stored list, which must have been filled
        // by populateGenderSpinner first.
        return genderOptions[requireView().findViewById<Spinner>(R.id.gender_spinner).selectedItemPosition]
    }

    override fun showFirstNameError(requiredLength: Int) {
        // The string is formatted with the length, so for 2 the message carries the number 2.
        requireView().findViewById<EditText>(R.id.first_name).error = resources.getString(R.string.validate_minimum_required, requiredLength)
    }

    override fun showLastNameError(requiredLength: Int) {
        requireView().findViewById<EditText>(R.id.last_name).error = resources.getString(R.string.validate_minimum_required, requiredLength)
    }

    override fun showBusinessNameError(requiredLength: Int) {
        requireView().findViewById<EditText>(R.id.business_name).error = resources.getString(R.string.validate_minimum_required, requiredLength)
    }

    override fun showInvalidPhoneError() {
        // Takes no argument because the message is a fixed string resource.
        requireView().findViewById<EditText>(R.id.phone).error = resources.getString(R.string.valid_phone_for_clients_required)
    }

    companion object
}
