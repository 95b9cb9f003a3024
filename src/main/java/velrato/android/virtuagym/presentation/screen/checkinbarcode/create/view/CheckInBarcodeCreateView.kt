/*
 * Lets the presenter read the entered name and id, flag id errors and raise the keyboard.
 */
package velrato.android.virtuagym.presentation.screen.checkinbarcode.create.view

interface CheckInBarcodeCreateView {
    fun getBarcodeName(): String
    fun getBarcodeId(): String
    fun showIdError(localizedError: String?)
    fun showSoftInput()
}
