/*
 * A LinearLayout built in code: a title and an Edit button, each given a MedicalCardClickListener
 * with this card and a distinct index. The nested Presenter holds what those clicks can use: the
 * external action handler, the navigator and the client's current medical info.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.medical.MedicalCardClickListener
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.virtuagym.pro.wenterprisessl.R

/** A client's medical card: Edit opens the editor, the title opens the medical document's link, if there is one. */
class MedicalCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * Built with the application context, so the handler does not keep the card's own context.
     */
    val presenter = Presenter(ExternalActionHandler(context.applicationContext))
    val title = TextView(context).apply { setText(R.string.medical_info); setOnClickListener(MedicalCardClickListener(this@MedicalCard, 1)) }
    val editButton = Button(context).apply { setText(R.string.edit); setOnClickListener(MedicalCardClickListener(this@MedicalCard, 0)) }

    /**
     * Title first, then the button, in the layout's order.
     */
    init {
        addView(title)
        addView(editButton)
    }

    class Presenter(val externalActionHandler: ExternalActionHandler) {
        val navigator = CommonInjector.get().navigator()
        /**
         * Null until the card is given a client's medical info.
         */
        var medicalInfo: MedicalInfo? = null
    }
}
