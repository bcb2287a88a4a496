/*
 * Holds one grid cell's center, touch radius, grid coordinates and display state, and answers two
 * questions about it. isTouchedView checks whether a point falls within the cell's circle.
 * isNearGrid checks whether another row and column are next to this cell. The line views read
 * centerX and centerY through the cell's position in their data list.
 */
package com.lanvavia.nnyc.widget.lockerview

class CellBean {
    /** 中心点 */
    var centerX: Float = 0.toFloat()

    var centerY: Float = 0.toFloat()

    /** 数据位置 */
    var position: Int = 0

    /** 绘制字符串 */
    var content: String? = null

    /** 行索引、列索引 */
    var rowPosition: Int = 0

    var columnPosition: Int = 0

    /** 行、列数 */
    var rowCount: Int = 0

    var columnCount: Int = 0

    /** 大小 */
    var radius: Float = 0.toFloat()

    /** 字体大小 */
    var textSize: Float = 0.toFloat()

    /** 状态 */
    var state: Int = 0

    /** 点是否在圆内 */
    fun isTouchedView(touchX: Float, touchY: Float, enableSkip: Boolean = false): Boolean {
        // Euclidean distance from the center. For example, center (100, 100) and touch (103, 104)
        // give 5, so the touch counts only when radius is 5 or more; a point exactly on the rim
        // counts as inside.
        val distance = Math.sqrt(((centerX - touchX) * (centerX - touchX) + (centerY - touchY) * (centerY - touchY)).toDouble())
        return distance <= radius
    }

    /** 两个点是否相邻 */
    fun isNearGrid(enableSlant: Boolean, rowPos: Int, columnPos: Int, containSelf: Boolean = false): Boolean {
        // Same-row or same-column neighbours at distance exactly one always match. enableSlant
        // adds the four diagonal neighbours, and containSelf adds the cell itself. For a cell at
        // (2, 2), the query (3, 3) is true only with enableSlant, while (2, 4) is never true
        // because the gap is 2. Since && binds tighter than ||, each line is one separate case.
        return if (enableSlant) {
            if (containSelf) {
                rowPos == rowPosition && Math.abs(columnPos - columnPosition) == 1 ||
                        columnPos == columnPosition && Math.abs(rowPos - rowPosition) == 1 ||
                        Math.abs(rowPos - rowPosition) == 1 && Math.abs(columnPos - columnPosition) == 1 ||
                        rowPos == rowPosition && columnPos == columnPosition
            } else {
                rowPos == rowPosition && Math.abs(columnPos - columnPosition) == 1 ||
                        columnPos == columnPosition && Math.abs(rowPos - rowPosition) == 1 ||
                        Math.abs(rowPos - rowPosition) == 1 && Math.abs(columnPos - columnPosition) == 1
            }
        } else {
            // Without slant, only the four orthogonal neighbours can match, plus the cell itself
            // when containSelf is set.
            if (containSelf) {
                rowPos == rowPosition && Math.abs(columnPos - columnPosition) == 1 ||
                        columnPos == columnPosition && Math.abs(rowPos - rowPosition) == 1 ||
                        rowPos == rowPosition && columnPos == columnPosition
            } else {
                rowPos == rowPosition && Math.abs(columnPos - columnPosition) == 1 ||
                        columnPos == columnPosition && Math.abs(rowPos - rowPosition) == 1
            }
        }
    }
}
