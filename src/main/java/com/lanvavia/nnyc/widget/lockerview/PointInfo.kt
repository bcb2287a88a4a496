package com.lanvavia.nnyc.widget.lockerview

/**
 * Mutable row and column pair for a grid cell. Equality compares both coordinates, and the hash is
 * row * 31 + column, so (1, 2) hashes to 33; changing a field while the point is a map key breaks
 * lookups.
 */
data class PointInfo(var rowPosition: Int, var  columnPosition: Int) {

    override fun toString(): String {
        return  "rowPosition=$rowPosition  columnPosition=$columnPosition"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is PointInfo && this.rowPosition == other.rowPosition && this.columnPosition == other.columnPosition

    }

    override fun hashCode(): Int {
        return this.rowPosition * 31 + this.columnPosition
    }




}
