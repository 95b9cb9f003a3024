// Stands in for the AHBottomNavigation library's bar (com.aurelhubert:ahbottomnavigation), which no served registry carries.
package com.aurelhubert.ahbottomnavigation

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.android.virtuagym.presentation.widget.bottomnavigation.view.BottomNavigationItemView

/** A row of tabs, one per item: icon and title, the current one in the accent colour. */
class AHBottomNavigation @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    enum class TitleState { SHOW_WHEN_ACTIVE, ALWAYS_SHOW, ALWAYS_HIDE }

    interface OnTabSelectedListener {
        /** Returns whether the tapped tab may become the current one. */
        fun onTabSelected(position: Int, wasSelected: Boolean): Boolean
    }

    val items = ArrayList<AHBottomNavigationItem>()
    var currentItem = 0
        private set
    var titleState = TitleState.SHOW_WHEN_ACTIVE
        set(value) { field = value; createItems() }
    var accentColor = Color.BLACK
        set(value) { field = value; createItems() }
    var inactiveColor = Color.GRAY
        set(value) { field = value; createItems() }
    val itemsCount: Int
        get() = items.size
    var isBehaviorTranslationEnabled = true
        private set
    private var forceTint = false
    private var tabSelectedListener: OnTabSelectedListener? = null

    init {
        orientation = HORIZONTAL
    }

    fun setForceTint(forceTint: Boolean) {
        this.forceTint = forceTint
        createItems()
    }

    /** Whether the bar hides when content scrolls under it (it is not in a scrolling layout here). */
    fun setBehaviorTranslationEnabled(enabled: Boolean) {
        isBehaviorTranslationEnabled = enabled
    }

    fun setDefaultBackgroundColor(color: Int) = setBackgroundColor(color)

    fun setOnTabSelectedListener(listener: OnTabSelectedListener) {
        tabSelectedListener = listener
    }

    fun addItems(newItems: List<AHBottomNavigationItem>) {
        items.addAll(newItems)
        createItems()
    }

    fun removeAllItems() {
        items.clear()
        createItems()
    }

    /** Makes [position] the current tab; with [useCallback] the listener is asked first and may refuse. */
    fun selectItem(position: Int, useCallback: Boolean) {
        if (position !in items.indices) return
        val listener = tabSelectedListener.takeIf { useCallback }
        if (position == currentItem) {
            listener?.onTabSelected(position, true)
            return
        }
        if (listener != null && !listener.onTabSelected(position, false)) return
        currentItem = position
        (0 until childCount).forEach { (getChildAt(it) as TabView).run { if (it == position) select() else deselect() } }
    }

    /** Builds the tab views and sets each on its item ([BottomNavigationItem.navItemView]). */
    private fun createItems() {
        removeAllViews()
        items.forEachIndexed { index, item ->
            val tab = TabView(item)
            if (index == currentItem) tab.select() else tab.deselect()
            tab.setOnClickListener { selectItem(index, true) }
            addView(tab, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            (item as? BottomNavigationItem)?.navItemView = tab
        }
    }

    /** One tab: its title over its icon, in the accent colour while selected; it can fade out as it is left. */
    private inner class TabView(private val item: AHBottomNavigationItem) : TextView(context), BottomNavigationItemView {
        init {
            gravity = Gravity.CENTER
        }

        override fun select() = show(true)

        override fun deselect() = show(false)

        override fun animateOut(animation: Int) = startAnimation(AnimationUtils.loadAnimation(context, animation))

        private fun show(selected: Boolean) {
            if (selected) clearAnimation()
            isSelected = selected
            val color = if (selected) accentColor else inactiveColor
            setTextColor(color)
            val showTitle = titleState == TitleState.ALWAYS_SHOW || (titleState == TitleState.SHOW_WHEN_ACTIVE && selected)
            text = if (showTitle) item.getTitle(context) else ""
            val icon = item.getDrawable(context)?.mutate()
            if (forceTint) icon?.setTint(color)
            setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null)
        }
    }
}
