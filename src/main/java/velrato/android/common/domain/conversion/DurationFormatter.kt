package velrato.android.common.domain.conversion

import javax.inject.Inject

/** Writes durations as text for the screens. */
class DurationFormatter @Inject constructor()
