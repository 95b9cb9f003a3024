package velrato.android.ui.activity.presentation.screen.activity.editor_strength.view

/** Tells its listener when the keyboard opened or closed over the strength editor. */
class AdjustResizeKeyboardScrollViewHelper {

    interface KeyboardChangeListener {
        fun onKeyboardChanged()
    }

    var keyboardChangeListener: KeyboardChangeListener? = null
}
