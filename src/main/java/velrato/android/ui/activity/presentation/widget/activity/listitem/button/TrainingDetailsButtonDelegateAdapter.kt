package velrato.android.ui.activity.presentation.widget.activity.listitem.button

/** The training details button row. */
class TrainingDetailsButtonDelegateAdapter {
    interface OnTrainingDetailsButtonClickedListener {
        /**
         * A tap on the button; nothing about any row is passed along.
         */
        fun onTrainingDetailsButtonClicked()
    }
}
