package velrato.android.common.data.network

import javax.inject.Inject

class NetworkDetector @Inject constructor()
