package velrato.android.ui.activity.presentation.widget.activity.history

import javax.inject.Inject

/** Reads an activity's history. */
class ActivityHistoryInteractor @Inject constructor()
