package velrato.android.ui.activity.presentation.screen.activity.editor.presenter

/** The activity editor. */
class ActivityEditorPresenter {
    /** The value of an activity that the editor opens on. */
    enum class InputFieldType { REST, SPEED, DISTANCE, DURATION, SET }
}
