/*
 * Inflates the street, zipcode and city EditTexts into this LinearLayout itself. It sets and reads
 * each field by its id: the setters serve ClientAddressPresenter.View, and the getters return the
 * field's current text as a String, empty when nothing was entered.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.address

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo.ClientAddressPresenter
import velrato.android.virtuagym.pro.wenterprisessl.R

/** The client's street, zipcode and city fields. */
class CoachClientAddressForm(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), ClientAddressPresenter.View {

    /**
     * With this form as the root, the inflated children are attached to it, so findViewById on the
     * form finds the fields; this must run before any getter or setter.
     */
    init {
        inflate(context, R.layout.widget_coach_client_address_form, this)
    }

    /**
     * Looks the field up on each call instead of caching it.
     */
    private fun field(id: Int) = findViewById<EditText>(id)

    override fun setStreetName(streetName: String) = field(R.id.street_name).setText(streetName)

    override fun setZipcode(zipcode: String) = field(R.id.zipcode).setText(zipcode)

    override fun setCity(city: String) = field(R.id.city).setText(city)

    fun getStreetName() = field(R.id.street_name).text.toString()

    fun getZipcode() = field(R.id.zipcode).text.toString()

    fun getCity() = field(R.id.city).text.toString()
}
