package velrato.android.ui.activity.presentation.widget.activity.listitem

import androidx.recyclerview.widget.DefaultItemAnimator

/** Animates the rows of a diary day: rows changed in place keep their view holder. */
class ActivityDiaryDayItemAnimator : DefaultItemAnimator() {
    init {
        // A row changed in place is rebound in its existing holder instead of cross-fading to a
        // new one.
        supportsChangeAnimations = false
    }
}
