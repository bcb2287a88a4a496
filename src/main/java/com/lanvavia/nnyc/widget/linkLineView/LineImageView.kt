/*
 * A frame layout that inflates an image-cell layout, loads the cell's content as the image source,
 * and shows or hides a mask view according to the cell state. setData and updateState look up
 * their child view by id on each call, so they work only after the constructor has added the
 * layout.
 */
package com.lanvavia.nnyc.widget.linkLineView

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.widget.textview.ShapeTextView
import com.makeramen.roundedimageview.RoundedImageView
import com.garrevik.framework.imageloader.ImageLoader

class LineImageView : FrameLayout {

    constructor(context: Context) : super(context) {
        // Inflates with attachToRoot false and then adds the inflated root as the only child of
        // this frame.
        addView(LayoutInflater.from(context).inflate(R.layout.line_right_image_layout, this, false))
    }

    /**
     * 设置内容
     */
    fun setData(bean: LineCellBean) {
        // The content string is passed to ImageLoader as the image source.
        ImageLoader.instance().loadImage(findViewById<RoundedImageView>(R.id.imageWord), bean.content)
    }

    /**
     * 更新状态
     */
    fun updateState(state: Int) {
        // The mask is shown only for SELECTED and COMPLETE and hidden for NORMAL, ERROR and RIGHT;
        // any other number leaves it as it was.
        if (state == com.lanvavia.nnyc.widget.linkLineView.LineCellBean.CellState.NORMAL.state) {
            findViewById<ShapeTextView>(R.id.textMask).visibility = View.GONE
        } else if (state == com.lanvavia.nnyc.widget.linkLineView.LineCellBean.CellState.SELECTED.state) {
            findViewById<ShapeTextView>(R.id.textMask).visibility = View.VISIBLE
        } else if (state == com.lanvavia.nnyc.widget.linkLineView.LineCellBean.CellState.COMPLETE.state) {
            findViewById<ShapeTextView>(R.id.textMask).visibility = View.VISIBLE
        } else if (state == com.lanvavia.nnyc.widget.linkLineView.LineCellBean.CellState.ERROR.state) {
            findViewById<ShapeTextView>(R.id.textMask).visibility = View.GONE
        } else if (state == com.lanvavia.nnyc.widget.linkLineView.LineCellBean.CellState.RIGHT.state) {
            findViewById<ShapeTextView>(R.id.textMask).visibility = View.GONE
        }
    }
}
