/*
 * Builds and restyles the cells of the default layout, where a single ShapeTextView carries the
 * fill, stroke and text colors. getView inflates the item with the normal set of colors. cellState
 * later finds the same wordTv id on that view and applies the colors for the given CellState
 * value. Unlike the challenge variant, this one styles HINT but has no CORRECT branch, so a
 * CORRECT value leaves the view unchanged. SELECTED and ERROR may also pulse the cell.
 */
package com.lanvavia.nnyc.widget.lockerview

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.widget.textview.ShapeTextView

class DefaultCellView : ICellView {
    /**
     * Each state uses a matching text, stroke and fill color, grouped below by kind.
     */
    private var normalTextColor = Color.parseColor("#66323232")
    private var selectedTextColor = Color.parseColor("#ffffff")
    private var hintTextColor = Color.parseColor("#323232")
    private var errorTextColor = Color.parseColor("#ff532b")

    private var normalStrokeColor = Color.parseColor("#66c0c0c0")
    private var selectedStrokeColor = Color.parseColor("#fba217")
    private var hintStrokeColor = Color.parseColor("#c0c0c0")
    private var errorStrokeColor = Color.parseColor("#ff603b")

    private var normalFillColor = Color.parseColor("#ffffff")
    private var selectedFillColor = Color.parseColor("#fba217")
    private var hintFillColor = Color.parseColor("#ffffff")
    private var errorFillColor = Color.parseColor("#fff0ec")

    override fun getView(context: Context, content: String): View {
        // Inflated with no parent, so the caller must add the view to a container, and the XML
        // root's layout params are ignored.
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_word_cell_view, null)
        val wordBtn = itemView.findViewById<ShapeTextView>(R.id.wordTv)
        wordBtn.text = content
        wordBtn.setFillColor(normalFillColor)
        wordBtn.setStrokeColor(normalStrokeColor)
        wordBtn.setTextColor(normalTextColor)
        return itemView
    }

    override fun cellState(view: View?, state: Int, needAnim: Boolean) {
        // A null view has nothing to restyle, so the call does nothing.
        if (view == null) {
            return
        }
        val wordBtn = view.findViewById<ShapeTextView>(R.id.wordTv)
        // Every branch sets all three colors, so moving between any two handled states fully
        // replaces the previous look.
        if (state == CellState.NORMAL.state) {
            wordBtn.setFillColor(normalFillColor)
            wordBtn.setStrokeColor(normalStrokeColor)
            wordBtn.setTextColor(normalTextColor)
        } else if (state == CellState.SELECTED.state) {
            wordBtn.setFillColor(selectedFillColor)
            wordBtn.setStrokeColor(selectedStrokeColor)
            wordBtn.setTextColor(selectedTextColor)
            // Only SELECTED and ERROR animate, and only when needAnim is true; NORMAL and HINT
            // change instantly.
            if (needAnim) {
                cellAnim(wordBtn)
            }
        } else if (state == CellState.HINT.state) {
            wordBtn.setFillColor(hintFillColor)
            wordBtn.setStrokeColor(hintStrokeColor)
            wordBtn.setTextColor(hintTextColor)
        } else if (state == CellState.ERROR.state) {
            wordBtn.setFillColor(errorFillColor)
            wordBtn.setStrokeColor(errorStrokeColor)
            wordBtn.setTextColor(errorTextColor)
            if (needAnim) {
                cellAnim(wordBtn)
            }
        }
    }

    private fun cellAnim(wordBtn: View) {
        // Scales from 1 to 1.1 around the measured center, so the view needs to be laid out first.
        // With REVERSE and repeatCount 3, it makes four 300 ms passes, about 1.2 s, and finishes
        // back at normal size.
        val scaleAnimation = ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                Animation.ABSOLUTE, wordBtn.measuredWidth / 2f,
                Animation.ABSOLUTE, wordBtn.measuredHeight / 2f)
        scaleAnimation.duration = 300
        scaleAnimation.repeatMode = Animation.REVERSE
        scaleAnimation.repeatCount = 3
        wordBtn.startAnimation(scaleAnimation)
    }
}
