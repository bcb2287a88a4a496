/*
 * A frame layout that inflates a text-cell layout, shows the cell's content as text, and restyles
 * that text by cell state. setData also keeps the cell's audio, which updateState passes to the
 * audio view when a left-side cell is selected. The audio view is hidden in every other handled
 * case. Call setData before updateState so the selected state has the cell's audio.
 */
package com.lanvavia.nnyc.widget.linkLineView

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.widget.CircularImageView
import com.lanvavia.nnyc.widget.textview.ShapeTextView

class LineTextView : FrameLayout {
    /**
     * Copied from the bean in setData; null until then or when the bean has none.
     */
    private var audio: String? = null

    constructor(context: Context) : super(context) {
        addView(LayoutInflater.from(context).inflate(R.layout.line_left_text_layout, this, false))
    }

    /**
     * 设置内容
     */
    fun setData(bean: LineCellBean) {
        findViewById<ShapeTextView>(R.id.textWord).text = bean.content
        audio = bean.audio
    }

    /**
     * 更新状态
     */
    fun updateState(state: Int, isLeft: Boolean) {
        // Each branch sets fill, stroke and text color and decides the audio view; a state number
        // outside CellState changes nothing.
        if (state == com.lanvavia.nnyc.widget.linkLineView.LineCellBean.CellState.NORMAL.state) {
            findViewById<ShapeTextView>(R.id.textWord).setFillColor(Color.parseColor("#fff4e9"))
            findViewById<ShapeTextView>(R.id.textWord).setStrokeColor(Color.parseColor("#fff4e9"))
            findViewById<ShapeTextView>(R.id.textWord).setTextColor(Color.parseColor("#323232"))
            // clearAnimation stops any animation left from an earlier SELECTED state before the
            // audio view is hidden.
            findViewById<CircularImageView>(R.id.imageAudio).clearAnimation()
            findViewById<CircularImageView>(R.id.imageAudio).visibility = View.GONE
        } else if (state == com.lanvavia.nnyc.widget.linkLineView.LineCellBean.CellState.SELECTED.state) {
            findViewById<ShapeTextView>(R.id.textWord).setFillColor(Color.parseColor("#FBA217"))
            findViewById<ShapeTextView>(R.id.textWord).setStrokeColor(Color.parseColor("#FBA217"))
            findViewById<ShapeTextView>(R.id.textWord).setTextColor(Color.WHITE)
            // isLeft matters only in SELECTED: left-side cells show and start the audio view,
            // right-side cells hide it.
            if (isLeft) {
                // The url is set before autoStartAnim is called and before the view is made
                // visible.
                findViewById<CircularImageView>(R.id.imageAudio).setAudioUrl(audio)
                findViewById<CircularImageView>(R.id.imageAudio).autoStartAnim()
                findViewById<CircularImageView>(R.id.imageAudio).visibility = View.VISIBLE
            } else {
                findViewById<CircularImageView>(R.id.imageAudio).clearAnimation()
                findViewById<CircularImageView>(R.id.imageAudio).visibility = View.GONE
            }
        } else if (state == com.lanvavia.nnyc.widget.linkLineView.LineCellBean.CellState.COMPLETE.state) {
            // The "#80" prefix is the alpha byte in #AARRGGBB, 128 of 255, so COMPLETE uses
            // NORMAL's colors at about half opacity.
            findViewById<ShapeTextView>(R.id.textWord).setFillColor(Color.parseColor("#80fff4e9"))
            findViewById<ShapeTextView>(R.id.textWord).setStrokeColor(Color.parseColor("#80fff4e9"))
            findViewById<ShapeTextView>(R.id.textWord).setTextColor(Color.parseColor("#80323232"))
            findViewById<CircularImageView>(R.id.imageAudio).clearAnimation()
            findViewById<CircularImageView>(R.id.imageAudio).visibility = View.GONE
        } else if (state == com.lanvavia.nnyc.widget.linkLineView.LineCellBean.CellState.ERROR.state) {
            findViewById<ShapeTextView>(R.id.textWord).setFillColor(Color.parseColor("#FFF0EC"))
            // ERROR and RIGHT both keep a pale fill and color only the stroke and the text, so the
            // border marks the result.
            findViewById<ShapeTextView>(R.id.textWord).setStrokeColor(Color.parseColor("#FF532B"))
            findViewById<ShapeTextView>(R.id.textWord).setTextColor(Color.parseColor("#FF532B"))
            findViewById<CircularImageView>(R.id.imageAudio).clearAnimation()
            findViewById<CircularImageView>(R.id.imageAudio).visibility = View.GONE
        } else if (state == com.lanvavia.nnyc.widget.linkLineView.LineCellBean.CellState.RIGHT.state) {
            findViewById<ShapeTextView>(R.id.textWord).setFillColor(Color.parseColor("#fff4e9"))
            findViewById<ShapeTextView>(R.id.textWord).setStrokeColor(Color.parseColor("#6DB353"))
            findViewById<ShapeTextView>(R.id.textWord).setTextColor(Color.parseColor("#6DB353"))
            findViewById<CircularImageView>(R.id.imageAudio).clearAnimation()
            findViewById<CircularImageView>(R.id.imageAudio).visibility = View.GONE
        }
    }
}
