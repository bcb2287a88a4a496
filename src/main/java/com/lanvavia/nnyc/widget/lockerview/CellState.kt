/*
 * Gives each cell state the Int that CellBean.state stores and the views compare.
 */
package com.lanvavia.nnyc.widget.lockerview

enum class CellState(var state: Int) {
    NORMAL(1), SELECTED(2), HINT(3), ERROR(4), CORRECT(5)
}
