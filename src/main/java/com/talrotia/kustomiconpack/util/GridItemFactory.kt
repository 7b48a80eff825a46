/*
 * Derives a grid's column count from one inflated cell's width and the screen width.
 */
package com.talrotia.kustomiconpack.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

/** How many cells of the given template fit across the screen. */
class GridItemFactory(private val context: Context, private val layoutId: Int) {

    fun spanCount(): Int {
        // The unattached parent gives the cell layout params, which are read below.
        val cell = LayoutInflater.from(context).inflate(layoutId, FrameLayout(context), false)
        cell.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val width = maxOf(cell.layoutParams.width, cell.measuredWidth, 1)
        // E.g. 1080 px across and 200 px cells give 5 columns.
        return maxOf(1, context.resources.displayMetrics.widthPixels / width)
    }
}
