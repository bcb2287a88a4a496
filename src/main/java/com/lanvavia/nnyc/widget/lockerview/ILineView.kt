package com.lanvavia.nnyc.widget.lockerview

import android.graphics.Canvas
import android.graphics.Paint

/**
 * Draws onto a canvas with the given paint, using the selected cells and the full cell list.
 */
interface ILineView {
    fun draw(canvas: Canvas?, paint: Paint, selectedList: ArrayList<CellBean>, dataList: List<CellBean>)
}
