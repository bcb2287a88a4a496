/*
 * Builds a clickable menu icon from a drawable resource id, optionally wrapped in a RelativeLayout
 * with a small filled dot pinned to the image's top-end corner. The setters only store values, so
 * they must be called before createMenuView to shape the view it returns. A positive dot size
 * selects the dotted layout; otherwise the bare ImageView is returned. showDot works on the dot
 * view that createMenuView makes in the dotted layout.
 */
package com.lanvavia.nnyc.adapter.holder

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.common.extension.getDimenIntValue
import com.lanvavia.nnyc.widget.textview.ShapeTextView

class ImageMenuViewHolder(var clickCallback: (() -> Unit)? = null) :
    MenuViewHolder<Int> {

    /**
     * Zero, the default, means no dot is built.
     */
    private var dotSize: Int = 0
    private var dotColor: Int = 0
    private lateinit var imageView: ImageView
    private lateinit var dotView: ShapeTextView
    private lateinit var rootView: RelativeLayout

    private var left = 0
    private var top = 0
    private var right = 0
    private var bottom = 0

    /**
     * Used as the image's width and height only when the dotted layout is built.
     */
    private var imageWidth: Int = getDimenIntValue(R.dimen.dp_22)
    private var imageHeight: Int = getDimenIntValue(R.dimen.dp_22)

    @SuppressLint("ResourceType")
    override fun createMenuView(context: Context, menuItem: Int): View {
        imageView = ImageView(context).apply {
            // Fixed id so the dot can be aligned relative to the image
            id = 1
            setImageResource(menuItem)
            setOnClickListener {
                clickCallback?.invoke()
            }
        }
        // For example, createDot(8, color) makes dotSize 8, so the layout branch runs; with the
        // default 0 the plain image is returned.
        return if (dotSize > 0) {
            rootView = RelativeLayout(context).also {
                it.addView(imageView, imageWidth, imageHeight)
                dotView = ShapeTextView(context)
                dotView.width = dotSize
                dotView.height = dotSize
                dotView.shapeMode = 1
                dotView.fillColor = dotColor
                val layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                // These two rules together place the dot at the image's top-end corner, using the
                // id set above.
                layoutParams.addRule(RelativeLayout.ALIGN_END, imageView.id)
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, imageView.id)
                layoutParams.leftMargin = 0
                dotView.layoutParams = layoutParams
                it.addView(dotView)
                // In the dotted layout the padding goes on the container, not the image.
                it.setPadding(left, top, right, bottom)
            }
            rootView
        } else {
            imageView.setPadding(left, top, right, bottom)
            return imageView
        }
    }

    /**
     * Returns this so calls can be chained.
     */
    fun createDot(size: Int, color: Int): ImageMenuViewHolder {
        dotSize = size
        dotColor = color
        return this
    }

    fun showDot(show: Boolean) {
        // GONE rather than INVISIBLE, so a hidden dot takes no layout space.
        dotView?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setImagePadding(
        left: Int = 0,
        top: Int = 0,
        right: Int = 0,
        bottom: Int = 0,
    ): ImageMenuViewHolder {
        this.left = left
        this.top = top
        this.right = right
        this.bottom = bottom
        return this
    }

    /**
     * Unlike the other setters this returns nothing.
     */
    fun setImageSize(width: Int, height: Int) {
        this.imageWidth = width
        this.imageHeight = height
    }
}
