/*
 * Looks up the image and name views inside a row view once and keeps them together with the root.
 * bind is the only way to build this binding.
 */
package velrato.android.features.zallafen.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import velrato.android.virtuagym.pro.wenterprisessl.R

/** The view binding of view_holder_connection_scanning_item. */
class ViewHolderConnectionScanningItemBinding private constructor(val root: View, val image: ImageView, val name: TextView) {
    companion object {
        @JvmStatic
        fun bind(view: View) = ViewHolderConnectionScanningItemBinding(view, view.findViewById(R.id.image), view.findViewById(R.id.name))
    }
}
