package velrato.android.common.data.network

import android.content.Context
import android.net.ConnectivityManager
import velrato.android.common.VelratoAppBase
import javax.inject.Inject

class NetworkDetector @Inject constructor() {
    /** Whether the device has a network connection. */
    fun isConnected(): Boolean {
        val manager = VelratoAppBase.getAppBase().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
