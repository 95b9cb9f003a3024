/*
 * Sets a single EditText, hinted with the medical info label, as the whole content; nothing is
 * filled into it or saved from it here.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view

import android.os.Bundle
import android.widget.EditText
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.pro.wenterprisessl.R

/** Edits a client's medical information. */
class EditMedicalInfoActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(EditText(this).apply { setHint(R.string.medical_info) })
    }
}
