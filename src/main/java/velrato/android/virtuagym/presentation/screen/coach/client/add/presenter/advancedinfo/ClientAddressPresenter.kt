/*
 * Declares the street, zipcode and city setters that an address form implements for presenters.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo

/** The client's postal address form. */
class ClientAddressPresenter {
    interface View {
        fun setStreetName(streetName: String)
        fun setZipcode(zipcode: String)
        fun setCity(city: String)
    }
}
