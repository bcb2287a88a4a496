/*
 * Inflates the app bar layout once and exposes its toolbar, its title and a row of action items.
 * Each action item is built from a resource id as a clickable image or as white text. It is then
 * appended to the action row, which takes at most two items. Every lookup is a findViewById on the
 * one inflated view.
 */
package com.lanvavia.nnyc.base.appbar

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.Toolbar
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.utils.DimenUtils

class AppBarController(context: Context) {

    companion object;

    enum class ActionItemType {
        Image, Text
    }

    private val view: View

    init {
        // Inflated without a parent; the caller attaches it, as AppBarActivity does through
        // getView.
        view = LayoutInflater.from(context).inflate(R.layout.layout_app_bar, null, false)
    }

    fun getView(): View {
        return view
    }

    fun getToolbar(): Toolbar {
        return view.findViewById(R.id.toolbar)
    }

    fun getTitleTextView(): TextView {
        return view.findViewById(R.id.titleTextView)
    }

    fun setTitle(title: CharSequence?) {
        getTitleTextView().text = title
    }

    fun addActionItem(type: ActionItemType, resId: Int, listener: View.OnClickListener) {
        val count = view.findViewById<LinearLayout>(R.id.actionItemLinearLayout).childCount
        //现在只能放两个
        if (count == 2) {
            return
        }
        // Images get a fixed square of this size, and text wraps its content.
        val size = DimenUtils.getDimension(R.dimen.appToolbarActionItemSize).toInt()
        val lp: LinearLayout.LayoutParams
        when (type) {
            AppBarController.ActionItemType.Image -> lp = LinearLayout.LayoutParams(size, size)
            else ->
                lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        lp.gravity = Gravity.CENTER
        val childCount = view.findViewById<LinearLayout>(R.id.actionItemLinearLayout).childCount
        // Only items after the first get a start margin, which spaces them from the item before
        // them. The first item added has none, and the second gets the margin.
        if (childCount > 0) {
            lp.setMarginStart(DimenUtils.getDimension(R.dimen.appToolbarActionItemMarginStart).toInt())
        }

        view.findViewById<LinearLayout>(R.id.actionItemLinearLayout).addView(createActionItemView(type, resId, listener), lp)
    }

    fun addTextActionItem(resId: Int, listener: View.OnClickListener) {
        addActionItem(ActionItemType.Text, resId, listener)
    }

    private fun createActionItemView(type: ActionItemType, resId: Int, listener: View.OnClickListener): View {
        return when (type) {
            AppBarController.ActionItemType.Image -> createImageView(resId, listener)
            AppBarController.ActionItemType.Text -> createTextView(resId, listener)
        }
    }

    private fun createImageView(resId: Int, listener: View.OnClickListener): View {
        val imageView = ImageView(view.context)
        imageView.setImageResource(resId)
        imageView.setOnClickListener(listener)
        return imageView
    }

    private fun createTextView(resId: Int, listener: View.OnClickListener): View {
        val textView = TextView(view.context)
        textView.setText(resId)
        textView.setTextColor(Color.WHITE)
        // The dimension is read as whole pixels and set with the pixel unit, so the text is not
        // scaled a second time as sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getContext().getResources().getDimensionPixelOffset(R.dimen.appToolbarActionItemTextSize).toFloat())
        textView.setGravity(Gravity.CENTER)
        textView.setOnClickListener(listener)
        return textView
    }
}
