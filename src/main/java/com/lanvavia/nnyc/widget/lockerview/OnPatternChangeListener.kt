package com.lanvavia.nnyc.widget.lockerview

/**
 * Single callback that receives the current list of selected cells.
 */
interface OnPatternChangeListener {
    fun onChange(selectedList: ArrayList<CellBean>)
}
