/*
 * Builds one centered TextView menu item from a string label, styled with the size, color and
 * padding stored on the holder. The setters change that state and return the holder for chaining.
 * They must run before createMenuView, because it reads the values only while building the view.
 */
package com.lanvavia.nnyc.adapter.holder

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout.LayoutParams
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.extension.getColorValue

/**
 * clickCallback is read at click time, so replacing it later also affects views that were already
 * created.
 */
class TextMenuViewHolder(var clickCallback: (() -> Unit)? = null) : MenuViewHolder<String> {
    private var textSize = 17f
    private var textColor = getColorValue(R.color.gray_888888)
    private var top: Int = 0
    private var bottom: Int = 0
    private var left: Int = 0
    private var right: Int = 0

    /**
     * Reassigned on every createMenuView call, so it refers to the most recently built view.
     */
    private lateinit var textView: TextView
    /**
     * One LayoutParams instance is created lazily and then shared by every view this holder
     * builds.
     */
    private val textLayoutParams: LayoutParams by lazy {
        LayoutParams(WRAP_CONTENT, MATCH_PARENT)
    }

    override fun createMenuView(
        context: Context,
        menuItem: String
    ): View {
        TextView(context).apply {
            textView = this
            this.gravity = Gravity.CENTER
            this.layoutParams = textLayoutParams
            text = menuItem
            // The TextView textSize property is in sp, so the default 17f gives 17sp; the padding
            // below is in pixels.
            textSize = this@TextMenuViewHolder.textSize
            setTextColor(textColor)
            setPadding(
                this@TextMenuViewHolder.left,
                this@TextMenuViewHolder.top,
                this@TextMenuViewHolder.right,
                this@TextMenuViewHolder.bottom
            )
            setOnClickListener {
                clickCallback?.invoke()
            }
        }

        return textView
    }

    fun setTextSize(textSize: Float) = apply {
        this.textSize = textSize
    }

    fun setTextColor(textColor: Int) = apply {
        this.textColor = textColor
    }

    fun setTextPadding(
        left: Int = 0,
        top: Int = 0,
        right: Int = 0,
        bottom: Int = 0
    ) = apply {
        this.left = left
        this.top = top
        this.right = right
        this.bottom = bottom
    }
}
