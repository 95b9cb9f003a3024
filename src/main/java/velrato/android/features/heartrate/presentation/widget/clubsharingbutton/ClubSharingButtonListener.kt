package velrato.android.features.heartrate.presentation.widget.clubsharingbutton

/**
 * Minimal stand-in for the first-commit ClubSharingButton.kt (still excluded, issue 11): only the
 * Listener that DispatchingClickListener case 25 calls. Drop this file when ClubSharingButton.kt compiles.
 */
class ClubSharingButton {
    interface Listener {
        fun onClick()
    }
}
