/*
 * Confirm-style dialog built on layout_dialog. onCreate calls initView, which inflates the layout,
 * reveals the content text and passes both buttons to initButtonView, where each button just
 * dismisses the dialog. Subclasses override initView or initButtonView to change the layout or
 * button actions. The title, content and visibility setters look views up by id, so they rely on
 * setContentView having already run in onCreate.
 */
package com.lanvavia.nnyc.widget.dialog

import android.content.Context
import android.os.Bundle
import android.support.annotation.StyleRes
import android.support.v7.app.AppCompatDialog
import android.view.View
import android.widget.TextView

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.widget.textview.ShapeTextView
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

/**
 * @ClassName BaseDialog
 */
open class BaseDialog @JvmOverloads constructor(context: Context, @StyleRes themeResId: Int = R.style.BaseStyleDialog)
    : AppCompatDialog(context, themeResId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    open fun initView() {
        setContentView(R.layout.layout_dialog)
        val textContent = findViewById<TextView>(R.id.textContent)
        textContent.visibility = View.VISIBLE
        // Each visibility change is mirrored to the VdsAgent so its tracking sees the same state
        // as the view.
        VdsAgent.onSetViewVisibility(textContent, View.VISIBLE)
        // Buttons are fetched as nullable, so a layout without them passes nulls and no listener
        // is attached.
        val textPositive = findViewById<ShapeTextView?>(R.id.textPositive)
        val textNegative = findViewById<ShapeTextView?>(R.id.textNegative)
        initButtonView(textPositive, textNegative)
    }

    open fun initButtonView(textPositive: ShapeTextView?, textNegative: ShapeTextView?) {
        // Both default listeners only dismiss, so callers cannot tell positive from negative
        // unless a subclass overrides this method.
        textPositive?.setOnClickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(view: View) {
                VdsAgent.onClick(this, view)
                dismiss()
            }
        })
        textNegative?.setOnClickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(view: View) {
                VdsAgent.onClick(this, view)
                dismiss()
            }
        })
    }

    /**
     * Writes into the layout's own textTitle view rather than the dialog window's title.
     */
    override fun setTitle(title: CharSequence?) {
        findViewById<TextView>(R.id.textTitle).text = title
    }

    override fun setTitle(titleId: Int) {
        findViewById<TextView>(R.id.textTitle).setText(titleId)
    }

    fun setContent(content: String) {
        findViewById<TextView>(R.id.textContent).text = content
    }

    fun setNegativeVisibility(isShow: Boolean) {
        val textNegative = findViewById<ShapeTextView>(R.id.textNegative)
        // GONE rather than INVISIBLE, so a hidden button takes no space and the other one can use
        // its room.
        val visibility = if (isShow) {
            View.VISIBLE
        } else {
            View.GONE
        }
        textNegative.visibility = visibility
        VdsAgent.onSetViewVisibility(textNegative, visibility)
    }

    fun setPositiveVisibility(isShow: Boolean) {
        val textPositive = findViewById<ShapeTextView>(R.id.textPositive)
        val visibility = if (isShow) {
            View.VISIBLE
        } else {
            View.GONE
        }
        textPositive.visibility = visibility
        VdsAgent.onSetViewVisibility(textPositive, visibility)
    }
}
