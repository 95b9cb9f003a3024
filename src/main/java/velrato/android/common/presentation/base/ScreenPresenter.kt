package velrato.android.common.presentation.base

/** A presenter of a whole screen, which may report that the screen was seen. */
open class ScreenPresenter : Presenter() {
    /**
     * Does nothing by default; screens override it to report the view.
     */
    open fun trackScreenView() {}
}
