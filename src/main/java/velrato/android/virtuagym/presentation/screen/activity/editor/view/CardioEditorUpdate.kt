package velrato.android.virtuagym.presentation.screen.activity.editor.view

/** Work posted to the cardio editor after an input changed; the kind picks the case. */
class CardioEditorUpdate(private val editorView: CardioEditorView, private val kind: Int) : Runnable {
    override fun run() {}
}
