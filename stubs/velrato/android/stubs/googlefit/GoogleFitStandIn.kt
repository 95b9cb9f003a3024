// Stands in for Google Fit (Play services sign-in with the fitness permissions): keeps which account gave access.
package velrato.android.stubs.googlefit

object GoogleFitStandIn {
    /** The Google account that gave the app access to its fitness data, null when none did. */
    var account: String? = null
        private set

    fun grantAccess(account: String) {
        this.account = account
    }

    fun revokeAccess() {
        account = null
    }
}
