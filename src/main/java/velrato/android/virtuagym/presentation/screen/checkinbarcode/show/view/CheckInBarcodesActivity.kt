/*
 * Loads every stored check-in barcode, then shows them in a ViewPager2 with one fragment per
 * barcode. The load runs in a coroutine on the activity's main scope, and the pager gets its
 * adapter only once the list is back. Each page fragment receives its barcode's code, label and
 * type as arguments. The scope is cancelled in onDestroy, which ties the load's lifetime to the
 * activity.
 */
package velrato.android.virtuagym.presentation.screen.checkinbarcode.show.view

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import velrato.android.common.domain.db.checkinbarcode.operation.SelectCheckInBarcodes
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show._page.view.CheckInBarcodeFragment
import velrato.android.virtuagym.pro.wenterprisessl.R

/** Pages through the stored check-in barcodes, one barcode image a page. */
class CheckInBarcodesActivity : BaseActivity() {

    /**
     * MainScope dispatches on the main thread, so the adapter assignment after the load touches
     * the pager from the UI thread.
     */
    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_in_barcodes)
        // Until this coroutine finishes, the pager has no adapter and shows no pages; an empty
        // list gives an adapter with zero pages.
        scope.launch {
            val barcodes = SelectCheckInBarcodes().execute()
            findViewById<ViewPager2>(R.id.pager).adapter = Adapter(barcodes)
        }
    }

    override fun onDestroy() {
        // Cancel runs before super, so no coroutine of this screen outlives its teardown.
        scope.cancel()
        super.onDestroy()
    }

    /**
     * An inner class, so `FragmentStateAdapter(this)` binds the page fragments to this activity's
     * fragment manager and lifecycle. The list is fixed at construction, and later changes to the
     * stored barcodes are not seen.
     */
    private inner class Adapter(private val barcodes: List<CheckInBarcode>) : FragmentStateAdapter(this) {
        override fun getItemCount() = barcodes.size

        override fun createFragment(position: Int): Fragment = CheckInBarcodeFragment().apply {
            // The data travels in the arguments Bundle, so a page fragment the system recreates
            // still has it; the type goes in with putSerializable.
            arguments = Bundle().apply {
                putString(CheckInBarcodeFragment.EXTRA_BARCODE_ID, barcodes[position].code)
                putString(CheckInBarcodeFragment.EXTRA_BARCODE_NAME, barcodes[position].label)
                putSerializable(CheckInBarcodeFragment.EXTRA_BARCODE_TYPE, barcodes[position].type)
            }
        }
    }
}
