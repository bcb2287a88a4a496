/*
 * Gives every RecyclerView item the same gap of space pixels above it and to its right; spanList
 * is read only by the summing helper below.
 */
package com.lanvavia.nnyc.widget.divider

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

class CommonDividers(var spanList: List<Int>,var space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.top = space
        outRect.right = outRect.top
    }

    /**
     * Sums spanList from index 0 through position inclusive, e.g. [2, 1, 3] at position 1 gives 3.
     */
    private fun  getSpaceCount(position:Int):Int{
        var spaceNum = 0
         spanList.subList(0,position+1).forEach {
             spaceNum += it
         }
        return spaceNum
    }
}
