/*
 * Builds a closed Path for a rectangle whose four corners can each have a different radius. Each
 * radius is first limited to between zero and half the shorter side. When all four radii end up
 * equal, one rounded rectangle is added. Otherwise the outline is traced with relative moves from
 * just below the top-right corner, along the top, left, bottom and right edges. Each corner is
 * approximated by a quadratic curve.
 */
package com.lanvavia.nnyc.widget

import android.graphics.Path
import android.graphics.RectF

object ShapeUtils {
    fun roundedRect(left: Float, top: Float, right: Float, bottom: Float,
                    topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float): Path {
        val path = Path()

        var tLeft = topLeft
        var tRight = topRight
        var bRight = bottomRight
        var bLeft = bottomLeft

        // A negative radius becomes 0, so that corner is drawn square rather than bending outward.
        if (tLeft < 0) tLeft = 0f
        if (tRight < 0) tRight = 0f
        if (bRight < 0) bRight = 0f
        if (bLeft < 0) bLeft = 0f

        val width = right - left
        val height = bottom - top

        // Capping each radius at half the shorter side keeps the two corners on one edge from
        // overlapping; for a 100 by 40 rectangle the cap is 20, so a requested 30 becomes 20.
        val min = Math.min(width, height) / 2
        if (tLeft > min) tLeft = min
        if (tRight > min) tRight = min
        if (bRight > min) bRight = min
        if (bLeft > min) bLeft = min

        // These are the straight lengths left between corners; for example, width 100 with tLeft
        // 10 and tRight 20 leaves a top edge of 70.
        val widthMinusCorners = width - tLeft - tRight
        val heightMinusCorners = height - tLeft - bLeft

        // Equal radii take the single addRoundRect call, which draws true arcs instead of the
        // quadratic curves below.
        if (tLeft == tRight && tRight == bRight && bRight == bLeft && tLeft == bLeft) { // If all angle same
            path.addRoundRect(RectF(left, top, right, bottom), tLeft, tLeft, Path.Direction.CW)
        } else {
            // Draw each line and rounded angle
            path.moveTo(right, top + tRight)
            if (tRight > 0) {
                // The control point sits at the sharp corner itself, so the curve ends tRight to
                // the left along the top edge.
                path.rQuadTo(0f, -tRight, -tRight, -tRight) // First rounded angle
            } else {
                // With a zero radius these moves have zero length and only keep the pen at the
                // corner.
                path.rLineTo(0f, -tRight)
                path.rLineTo(-tRight, 0f)
            }
            path.rLineTo(-widthMinusCorners, 0f) // Top line, to the left
            if (tLeft > 0) {
                path.rQuadTo(-tLeft, 0f, -tLeft, tLeft) // Second rounded angle
            } else {
                path.rLineTo(-tLeft, 0f)
                path.rLineTo(0f, tLeft)
            }
            path.rLineTo(0f, heightMinusCorners) // Left line, to the bottom
            if (bLeft > 0) {
                path.rQuadTo(0f, bLeft, bLeft, bLeft) // Third rounded angle
            } else {
                path.rLineTo(0f, bLeft)
                path.rLineTo(bLeft, 0f)
            }
            path.rLineTo(width - bLeft - bRight, 0f) // Bottom line, to the right
            if (bRight > 0) {
                path.rQuadTo(bRight, 0f, bRight, -bRight) // Fourth rounded angle
            } else {
                path.rLineTo(bRight, 0f)
                path.rLineTo(0f, -bRight)
            }
            // Subtracting both right-hand radii returns the pen to the start point before close
            // joins the outline.
            path.rLineTo(0f, -(height - bRight - tRight)) // Right line, to the top

            path.close() // Close the path
        }

        return path
    }
}
