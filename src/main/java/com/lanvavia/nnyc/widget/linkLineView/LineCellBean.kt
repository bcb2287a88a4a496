/*
 * Holds one cell of the line-linking views: its grid place, size, bounds, center, content, audio
 * and an int state whose values come from CellState.
 */
package com.lanvavia.nnyc.widget.linkLineView

import android.graphics.Rect

class LineCellBean {
    var columnPosition = 0
    var rowPosition = 0
    var viewWidth = 0
    var viewHeight = 0
    var viewRect: Rect = Rect()
    var radius = 0f
    var id: Long = 0
    var content: String? = null
    var audio: String? = null
    var centerX = 0f
    var centerY = 0f
    var position = 0
    var state = 0

    override fun toString(): String {
        return "state=$state  position=$position"
    }

    /**
     * The int carried by each constant is what LineCellBean.state stores and what the cell views
     * compare against.
     */
    enum class CellState(var state: Int) {
        NORMAL(1), SELECTED(2), ERROR(3), RIGHT(4), COMPLETE(5);
    }
}
