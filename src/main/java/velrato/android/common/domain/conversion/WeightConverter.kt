package velrato.android.common.domain.conversion

import javax.inject.Inject

/** Converts weights between the user's units (no member is called yet). */
class WeightConverter @Inject constructor()
