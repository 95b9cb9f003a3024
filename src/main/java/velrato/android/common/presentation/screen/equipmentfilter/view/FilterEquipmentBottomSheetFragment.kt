/*
 * Shows equipment filter options as a three-column grid in a bottom sheet and sends the chosen
 * setup back to a Listener. setup() must be called first: it stores the listener and hands the
 * setup to FilterEquipmentPresenter. Without that, onViewCreated closes the sheet. A tap changes
 * isSelected on the option items, refreshes the adapter and asks the presenter to update. The
 * presenter drives the view through the View callbacks. In multiple-selection mode a positive
 * button confirms presenter.setup, and applySetup reports a setup directly; both then dismiss the
 * sheet.
 */
package velrato.android.common.presentation.screen.equipmentfilter.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.impl.PostedAction
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import velrato.android.common.extensions.setOnClick
import velrato.android.common.extensions.setPeekHeight
import velrato.android.common.extensions.show
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.common.presentation.screen.equipmentfilter.presenter.FilterEquipmentPresenter
import velrato.android.common.presentation.widget.bottomsheet.CustomBottomSheetDialog
import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton
import velrato.android.common.presentation.widget.text.BrandAwareTextView
import velrato.android.logging.Logger
import velrato.android.virtuagym.pro.wenterprisessl.R

class FilterEquipmentBottomSheetFragment : BottomSheetDialogFragment(), FilterEquipmentPresenter.View {

    private lateinit var adapter: FilterEquipmentAdapter

    override fun onCreateDialog(savedInstanceState: Bundle?) = CustomBottomSheetDialog(requireContext())

    private val presenter = FilterEquipmentPresenter()

    /**
     * Set only by setup(). onViewCreated checks isInitialized to catch an instance on which
     * setup() was never called.
     */
    private lateinit var listener: Listener

    interface Listener {
        fun onSetupConfirmed(setup: EquipmentFilterSetup)
    }

    private lateinit var toolbar: Toolbar
    private lateinit var topActionText: BrandAwareTextView
    private lateinit var positiveButton: BrandAwareRaisedButton
    lateinit var list: RecyclerView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a listener, setup() was never called for this instance, so there is nothing to show.
        if (!::listener.isInitialized) {
            Logger.d("setup() was not called or fragment was GC'ed")
            dismissAllowingStateLoss()
            return
        }

        toolbar = view.findViewById(R.id.toolbar)
        topActionText = view.findViewById(R.id.top_action_text)
        positiveButton = view.findViewById(R.id.positive_button)
        list = view.findViewById(R.id.list)

        CommonInjector.obtain(this).inject(this)

        toolbar.setNavigationIcon(null)
        toolbar.title = resources.getString(R.string.activity_filter_equipment_title)

        // The decoration below gets the same span count of 3, so its column arithmetic matches
        // this grid.
        val layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        list.layoutManager = layoutManager
        list.addItemDecoration(FilterEquipmentItemDecoration(3, context!!.resources.getDimensionPixelSize(
            R.dimen.keyline1
        )))

        adapter = FilterEquipmentAdapter(object : FilterEquipmentAdapter.Listener {
            override fun onItemClicked(item: FilterEquipmentItem) {
                // In single mode, tapping the selected option clears it and leaves nothing
                // selected. Tapping any other option keeps only the option whose id matches. For
                // example, with B selected, tapping C leaves just C selected.
                if (presenter.setup.selectionType == EquipmentFilterSetup.SelectionType.SINGLE) {
                    if (item.isSelected) {
                        item.isSelected = false
                    } else {
                        presenter.filterOptions.forEach { it.isSelected = it.id == item.id }
                    }

                    presenter.view.notifyAdapterChanged()
                    presenter.updateSingleSelection()
                } else {
                    // Multiple mode flips only the tapped option and leaves the others unchanged.
                    item.isSelected = !item.isSelected
                    presenter.view.notifyAdapterChanged()
                    presenter.updateFilterOptions()
                }
            }
        })
        list.adapter = adapter

        // The click handler reaches the fragment through presenter.view, so the view is assigned
        // before the presenter is asked to update.
        presenter.view = this
        presenter.updateFilterOptions()

        if (presenter.setup.selectionType == EquipmentFilterSetup.SelectionType.MULTIPLE) {
            showPositiveButton()
        }
        showFilterOptions(presenter.filterOptions)
    }

    /**
     * Must run before the view is created; otherwise onViewCreated finds no listener and dismisses
     * the sheet.
     */
    fun setup(setup: EquipmentFilterSetup, listener: Listener) {
        this.listener = listener
        presenter.setSetup(setup)
    }

    /**
     * The three top actions all reuse one text view, so the latest call replaces both its label
     * and its click action.
     */
    private fun showTopAction(
        @StringRes textRes: Int,
        action: () -> Unit
    ) {
        topActionText.setText(textRes)
        topActionText.setOnClick { action.invoke() }
        topActionText.show()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_filter_options_bottom_sheet, container, false)
    }

    override fun showSelectAllAction(action: () -> Unit) {
        showTopAction(R.string.select_all, action)
    }

    override fun showDeselectAllAction(action: () -> Unit) {
        showTopAction(R.string.deselect_all, action)
    }

    override fun showClearAction(action: () -> Unit) {
        showTopAction(R.string.clear, action)
    }

    override fun showFilterOptions(items: List<FilterEquipmentItem>) {
        // The adapter gets its own mutable copy of the list, and then every row is redrawn.
        adapter.items = items.toMutableList()
        adapter.notifyDataSetChanged()
        list.post { list.requestLayout() }
        // The list starts at its first option again.
        list.post(PostedAction(this, 14))
    }

    override fun showPositiveButton() {
        // The button is wired inside the dialog's show listener, so it becomes visible and
        // clickable only when the dialog is shown.
        dialog?.setOnShowListener { dialog ->
            val bottomSheetDialog = dialog as BottomSheetDialog
            bottomSheetDialog.setPeekHeight(positiveButton)

            positiveButton.setOnClick {
                // Reports presenter.setup as it stands at the moment of the tap, then closes the
                // sheet.
                listener.onSetupConfirmed(presenter.setup)
                dismissAllowingStateLoss()
            }
            positiveButton.show()
        }
    }

    override fun notifyAdapterChanged() {
        adapter.notifyDataSetChanged()
    }

    /**
     * Lets the presenter report a setup of its choosing and close the sheet without the positive
     * button.
     */
    override fun applySetup(setup: EquipmentFilterSetup) {
        listener.onSetupConfirmed(setup)
        dismissAllowingStateLoss()
    }
}
