package velrato.android.virtuagym.presentation.screen.coach.client.note.compose.view

import android.os.Bundle
import android.view.View
import ui.deferred.DeferredUiRunnable
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.pro.wenterprisessl.R

/** Writes a note about a client; the message field has the focus and the keyboard on opening. */
class ComposeNoteActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_compose_note)
        // Posted so that it runs once the message view is attached, which giving it focus and
        // showing the keyboard need.
        findViewById<View>(R.id.message).post(DeferredUiRunnable(this, 0))
    }
}
