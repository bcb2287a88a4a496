/*
 * Draws the stroke that joins the selected cells in selection order, passing through the centers
 * that dataList holds at each selected bean's position. The whole line takes a single color chosen
 * from the state of the first selected cell, so the color follows whatever state that cell holds
 * at draw time.
 */
package com.lanvavia.nnyc.widget.lockerview

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.extension.getDimenFloatValue

class ChallengeLineView : ILineView {
    private var normalLineColor = 0
    private var selectedLineColor = Color.parseColor("#d18b40")
    private var errorLineColor = Color.parseColor("#ff532b")
    private var correctLineColor = Color.parseColor("#4f8e54")

    override fun draw(canvas: Canvas?, paint: Paint, selectedList: ArrayList<CellBean>, dataList: List<CellBean>) {
        if (canvas == null || selectedList.isEmpty()) {
            return
        }
        // Only the first selected cell decides the color; later cells' states are ignored.
        paint.color = getLineColor(selectedList[0])
        paint.strokeWidth = getDimenFloatValue(R.dimen.dp_6)
        paint.style = Paint.Style.STROKE

        val save = canvas.save()
        val path = Path()
        var isFirstPoint = true
        for (bean in selectedList) {
            // Out-of-range positions are skipped. The next valid cell either starts the path or
            // joins straight on from the previous valid one.
            if (bean.position < 0 || bean.position >= dataList.size) {
                continue
            }
            // Coordinates come from dataList, not from the selected bean, so a selected entry only
            // needs a correct position (and, for the first one, a state).
            val cellBean = dataList[bean.position]
            if (isFirstPoint) {
                path.moveTo(cellBean.centerX, cellBean.centerY)
                isFirstPoint = false
            } else {
                path.lineTo(cellBean.centerX, cellBean.centerY)
            }
        }
        canvas.drawPath(path, paint)
        // Balances the save above; nothing in between changes the matrix or clip.
        canvas.restoreToCount(save)
    }

    private fun getLineColor(cellBean: CellBean): Int {
        return when {
            // NORMAL, HINT and any other value fall to normalLineColor, which is 0. Android reads
            // 0 as fully transparent, so such a line does not show.
            cellBean.state == CellState.SELECTED.state -> selectedLineColor
            cellBean.state == CellState.ERROR.state -> errorLineColor
            cellBean.state == CellState.CORRECT.state -> correctLineColor
            else -> normalLineColor
        }
    }

    private fun dp2px(dpValue: Float): Float {
        val scale = Resources.getSystem().displayMetrics.density
        return dpValue * scale + 0.5f
    }
}
