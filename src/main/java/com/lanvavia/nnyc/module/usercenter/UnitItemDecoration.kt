/*
 * Adds a thin strip below some rows of a list and paints it. getItemOffsets reserves lineHeight
 * pixels under each row that hasLine accepts, and onDraw fills that gap, inset on both sides, for
 * the same rows.
 */
package com.lanvavia.nnyc.module.usercenter

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.lanvavia.nnyc.helper.ScreenHelper

/**
 * Thin separator lines between the rows of the user center list. The header (position 0) and the
 * last row get no line below them.
 */
class UnitItemDecoration : RecyclerView.ItemDecoration() {
    /**
     * At least one pixel, even where half a dp rounds down to zero.
     */
    private val lineHeight = Math.max(1, ScreenHelper.dip2px(0.5f))
    private val lineInset = ScreenHelper.dip2px(15f)
    private val paint = Paint().apply {
        color = Color.parseColor("#F4F4F4")
        style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (hasLine(parent, parent.getChildAdapterPosition(view))) {
            outRect.set(0, 0, 0, lineHeight)
        } else {
            outRect.set(0, 0, 0, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft + lineInset
        val right = parent.width - parent.paddingRight - lineInset
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasLine(parent, parent.getChildAdapterPosition(child))) continue
            // The line starts below the row's bottom margin, where the reserved offset begins.
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
            c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), (top + lineHeight).toFloat(), paint)
        }
    }

    private fun hasLine(parent: RecyclerView, position: Int): Boolean {
        val count = parent.adapter?.itemCount ?: 0
        // With 5 items only positions 1 to 3 get a line; a view with no adapter position (-1) gets
        // none.
        return position > 0 && position < count - 1
    }
}
