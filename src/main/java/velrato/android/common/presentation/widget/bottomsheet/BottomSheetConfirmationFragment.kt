/*
 * setup only stores the four texts and the listener, and onViewCreated later writes them into the
 * inflated layout. So setup must run before the view is created for its values to appear.
 */
package velrato.android.common.presentation.widget.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.virtuagym.pro.wenterprisessl.R

/** A bottom sheet asking to confirm: a title, a subtitle, a positive and a negative button. */
class BottomSheetConfirmationFragment : BottomSheetDialogFragment() {

    interface Listener {
        fun onPositiveClicked()
        fun onNegativeClicked()
    }

    /**
     * Held in the order title, subtitle, positive, negative, which onViewCreated reads by index 0
     * to 3.
     */
    private var texts = listOf("", "", "", "")
    private var listener: Listener? = null

    fun setup(title: String, subtitle: String, positive: String, negative: String, listener: Listener) {
        texts = listOf(title, subtitle, positive, negative)
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_bottom_sheet_confirmation, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.title).text = texts[0]
        view.findViewById<TextView>(R.id.subtitle).text = texts[1]
        // With no listener set, both buttons do nothing when tapped.
        view.findViewById<Button>(R.id.positive_button).apply { text = texts[2]; setOnClickListener { listener?.onPositiveClicked() } }
        view.findViewById<Button>(R.id.negative_button).apply { text = texts[3]; setOnClickListener { listener?.onNegativeClicked() } }
    }
}
