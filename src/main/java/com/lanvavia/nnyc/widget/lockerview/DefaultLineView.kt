/*
 * Draws the connecting line through the selected cells in one fixed color. The path runs through
 * the centers that dataList holds at each selected bean's position, and cell state never affects
 * it.
 */
package com.lanvavia.nnyc.widget.lockerview

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path

class DefaultLineView : ILineView {
    private var normalLineColor = Color.parseColor("#ffd086")

    override fun draw(canvas: Canvas?, paint: Paint, selectedList: ArrayList<CellBean>, dataList: List<CellBean>) {
        // An empty selectedList is not returned early; the path stays empty and drawPath draws
        // nothing.
        if (canvas == null) {
            return
        }

        paint.color = normalLineColor
        paint.strokeWidth = dp2px(6f)
        paint.style = Paint.Style.STROKE

        val save = canvas.save()
        val path = Path()
        var isFirstPoint = true
        for (bean in selectedList) {
            // Positions outside dataList are skipped, and the path joins the remaining valid cells
            // directly.
            if (bean.position < 0 || bean.position >= dataList.size) {
                continue
            }
            val cellBean = dataList[bean.position]
            if (isFirstPoint) {
                path.moveTo(cellBean.centerX, cellBean.centerY)
                isFirstPoint = false
            } else {
                path.lineTo(cellBean.centerX, cellBean.centerY)
            }
        }
        canvas.drawPath(path, paint)
        canvas.restoreToCount(save)
    }

    private fun dp2px(dpValue: Float): Float {
        val scale = Resources.getSystem().displayMetrics.density
        // Uses the system display density. For example, 6 dp at density 2.0 gives 6 × 2 + 0.5 =
        // 12.5 px, and the result stays a Float without truncation.
        return dpValue * scale + 0.5f
    }
}
