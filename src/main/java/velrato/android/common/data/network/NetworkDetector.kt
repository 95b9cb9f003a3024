/*
 * Asks the system connectivity service for its active network. Having no active network at all
 * counts as not connected.
 */
package velrato.android.common.data.network

import android.content.Context
import android.net.ConnectivityManager
import javax.inject.Inject

/** Tells whether the device has a network connection. */
class NetworkDetector @Inject constructor(private val context: Context) {
    @Suppress("DEPRECATION")
    fun isConnected(): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
}
