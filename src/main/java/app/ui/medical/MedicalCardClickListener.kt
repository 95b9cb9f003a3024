/*
 * Handles a click on a MedicalCard: case 0 opens EditMedicalInfoActivity from the navigator's
 * activity, and any other case opens the link from the presenter's medical info.
 */
package app.ui.medical

import android.content.Intent
import android.view.View

import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view.EditMedicalInfoActivity
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view.MedicalCard

/**
 * Medical card click listener
 */
class MedicalCardClickListener(@JvmField val card: MedicalCard, @JvmField val case: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (case) {
            0 -> {
                val navigator = card.presenter.navigator
                // The explicit intent is built on the same activity that then starts it.
                val intent = Intent(navigator.activity, EditMedicalInfoActivity::class.java)
                navigator.activity.startActivity(intent)
            }
            else -> {
                val presenter = card.presenter
                val medicalInfo = presenter.medicalInfo
                // With no medical info loaded, the click does nothing.
                if (medicalInfo != null) {
                    presenter.externalActionHandler.openLink(medicalInfo.link)
                }
            }
        }
    }
}
