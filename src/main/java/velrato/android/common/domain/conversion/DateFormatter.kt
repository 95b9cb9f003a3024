package velrato.android.common.domain.conversion

import javax.inject.Inject

class DateFormatter @Inject constructor()
