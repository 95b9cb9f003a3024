// Stands in for the AHBottomNavigation library's tab item (com.aurelhubert:ahbottomnavigation).
package com.aurelhubert.ahbottomnavigation

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/** One tab: a title and an icon. */
open class AHBottomNavigationItem(private val title: String, @DrawableRes private val drawableRes: Int) {
    fun getTitle(context: Context): String = title

    fun getDrawable(context: Context): Drawable? = ContextCompat.getDrawable(context, drawableRes)
}
