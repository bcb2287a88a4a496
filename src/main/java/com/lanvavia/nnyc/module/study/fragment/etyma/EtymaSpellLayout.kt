/*
 * Builds a row of TextViews from a list of word segments: each "?" becomes an empty blank the
 * learner fills, and every other segment is fixed text. Blanks are kept in spellTextList. They are
 * filled either by dragging in a plain-text clip or through applyKeyStatus, which stores the key
 * position in the blank's tag. Fills and clears are reported through onEventListener. After
 * answering, setResultSting compares every child's text with the expected segments and recolours
 * the ones that differ. addSpellViews must run first, since it fills the blank list and sets the
 * spellColor that later calls read.
 */
package com.lanvavia.nnyc.module.study.fragment.etyma

import android.content.ClipDescription
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.DragEvent
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.renrilin.util.DensityUtils

class EtymaSpellLayout : LinearLayout {

    /**
     * Receives fill, clear, error and long-press callbacks. When it is null, drops still fill
     * blanks, but no callbacks fire and the drop path does not reapply the text colour.
     */
    var onEventListener: OnSpellEventListener? = null
    //默认颜色
    var spellColor: Int = 0
    //默认横向间隔
    private val horizontalMargin: Int = 5

    /**
     * Holds only the blank views, in left-to-right order; fixed segments are children of the
     * layout but are not in this list.
     */
    var spellTextList: MutableList<TextView> = mutableListOf()

    /**
     * The tag passed to these callbacks is whatever the blank holds: a key position string from
     * applyKeyStatus, or the first clip item's text from a drop.
     */
    interface OnSpellEventListener {
        fun onSpellFilled(tag: Any?, filled: Boolean)
        fun onSpellErrorChanged(tag: Any?, filled: Boolean)
        fun onSpellLongClick(tag: Any?, spellTextView: View)
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
    }

    /**
     * Joins the text of every blank, so it returns true when all blanks are empty and also when
     * there are no blanks at all.
     */
    fun isSpellEmpty(): Boolean {
        val sb = StringBuilder()
        this.spellTextList.forEach {
            sb.append(it.text)
        }
        return sb.isEmpty()
    }


    /**
     * @param text: String --> "?" to spell view
     */
    fun addSpellViews(text: List<String>, color: Int, textSize: Int) {
        this.context ?: return
        // A single LayoutParams instance, with centred gravity and equal side margins, is shared
        // by every child added in the loop.
        LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).let {
            it.gravity = Gravity.CENTER_VERTICAL
            it.leftMargin = DensityUtils.dp2px(this.context, horizontalMargin)
            it.rightMargin = DensityUtils.dp2px(this.context, horizontalMargin)

            var s: String
            // Example: text ["con","?","ect"] adds three views in order, and only the middle one
            // goes into spellTextList.
            for (i in 0 until text.size) {
                s = text[i]
                val addView: TextView = if ("?" == s) { //如果需要填空
                    val spell = createBlankSpellView(textSize.toFloat(), color)
                    this.spellTextList.add(spell)
                    spell
                }
                else {
                    createSpellView(textSize.toFloat(), color, s) //提供解析, 不可以移动
                }
                addView(addView, it)
            }
            // Stored after the loop so that applyKeyStatus recolours blanks with the same resource
            // passed here.
            this.spellColor = color
        }
    }

    /**
     * 创建一个填空
     */
    private fun createBlankSpellView(fontSize: Float, color: Int): TextView {
        val textView = TextView(context)
        textView.isCursorVisible = true
        textView.background = resources.getDrawable(R.drawable.selecter_spell_underline)
        textView.inputType = 0    // 设置成不可以输入

        textView.textSize = fontSize
        // Treats the font size as a dp count, so a 20 sp blank stays at least 20 dp wide while it
        // is empty.
        textView.minWidth = DensityUtils.dp2px(textView.context, fontSize)
        textView.gravity = Gravity.CENTER
        textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

        textView.setTextColor(this.context?.resources?.getColor(color) ?: 0)

        // On a drop, the blank takes the clip label as its text and the first clip item's text as
        // its tag.
        textView.setOnDragListener { v, event ->
            when (event.action) {
                DragEvent.ACTION_DRAG_STARTED -> {
                    // Returning false for clips without plain text means this view receives no
                    // further events for that drag.
                    event.clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)
                }
                DragEvent.ACTION_DROP -> {
                    // localState is the view the drag started from. When it is a TextView, it
                    // receives this blank's previous text and tag before they are overwritten.
                    // With no local state, performClick runs the click listener below, which
                    // empties this blank and reports it unfilled before the new content is
                    // written.
                    val localState = event.localState
                    if (null != localState) {
                        if ((localState is TextView)) {
                            localState.text = textView.text
                            localState.tag = textView.tag

                            this.onEventListener?.let {
                                localState.setTextColor(this.context?.resources?.getColor(color) ?: 0)

                                it.onSpellFilled(localState.tag, true)
                            }
                        }
                    }
                    else {
                        textView.performClick()
                    }
                    val description = event.clipData.description
                    textView.text = description.label
                    textView.tag = event.clipData.getItemAt(0).text

                    this.onEventListener?.let {
                        textView.setTextColor(this.context?.resources?.getColor(color) ?: 0)

                        // v is this same blank, so the reported tag is the clip item text that was
                        // just set.
                        it.onSpellFilled(v.tag, true)
                    }
                    // Removes the highlight set on ACTION_DRAG_ENTERED.
                    textView.isSelected = false
                    true
                }
                DragEvent.ACTION_DRAG_LOCATION -> {
                    true
                }
                DragEvent.ACTION_DRAG_ENDED -> {
                    //拖动结束 startDragAndDrop、startDrag/ ACTION_DRAG_ENDED
                    true
                }
                DragEvent.ACTION_DRAG_ENTERED -> {
                    //拖动选中 ACTION_DRAG_ENTERED
                    textView.isSelected = true
                    true
                }
                DragEvent.ACTION_DRAG_EXITED -> {
                    //离开选中 ACTION_DRAG_EXITED
                    textView.isSelected = false
                    true
                }

                else -> false
            }
        }

        // Tapping a blank empties it and reports the tag it held before clearing, with filled set
        // to false.
        textView.setOnClickListener {
            val tag = it.tag
            textView.tag = null
            textView.text = null

            onEventListener?.onSpellFilled(tag, false)
        }

        // Forwards the blank's current tag and the view itself; returning true consumes the long
        // press.
        textView.setOnLongClickListener {
            onEventListener?.onSpellLongClick(it.tag, it);
            true
        }
        return textView
    }

    /**
     * 固定的解析
     */
    private fun createSpellView(fontSize: Float, color: Int, string: String): TextView {
        // Fixed segments get no listeners and are not tracked in spellTextList, so they never take
        // drops or key input.
        return TextView(this.context).apply {
            textSize = fontSize
            gravity = Gravity.CENTER
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)

            this.setTextColor(this@EtymaSpellLayout.context?.resources?.getColor(color) ?: 0)

            text = string
        }
    }

    /**
     * position becomes the blank's tag and is later used to find the blank to clear. A null
     * keyStatus counts as handled. The method returns false only when blanks exist but none was
     * empty (on select) or none held this position (on deselect).
     */
    fun applyKeyStatus(keyStatus: EtymaKeyBoard.KeyStatus?, position: String): Boolean {
        if (null == keyStatus) {
            return true
        }

        // Selecting fills the first empty blank from the left; with blanks ["a","",""], key "b" at
        // position "3" lands in the second blank.
        return if (keyStatus.selected) {
            this.spellTextList.forEach {
                if (it.text.isEmpty()) {
                    it.text = keyStatus.keyString
                    it.tag = position
                    it.setTextColor(this.context?.resources?.getColor(this.spellColor) ?: 0)
                    // The labelled return exits applyKeyStatus itself rather than just the lambda,
                    // so only one blank changes.
                    return@applyKeyStatus true
                }
            }
            // 没有找到可用的填空时, 只有在没有填空的情况下返回true
            return this.spellTextList.isEmpty()
        } else {
            // Matches with ==, so the position must equal the string that was stored when the key
            // filled the blank.
            this.spellTextList.forEach {
                if (it.tag == position) {
                    it.text = ""
                    it.tag = null
                    it.setTextColor(this.context?.resources?.getColor(this.spellColor) ?: 0)
                    return@applyKeyStatus true
                }
            }
            return this.spellTextList.isEmpty()
        }
    }

    /**
     * Compares by child index, so result must list every segment, fixed and blank, in display
     * order. Example: shown ["re","a","t"] against ["re","a","d"] marks only the third view. A
     * shorter result throws inside the try; the exception is caught, and views already marked stay
     * marked.
     */
    fun setResultSting(result: List<String>) {
        try {
            val text = getText()
            for (i in 0 until text.size) {
                if (text[i] != result[i]) {
                    getChildAt(i).let {
                        if (it is TextView) {
                            setErrMode(it)
                        }
                    }
                }
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the text of every TextView child, fixed segments included, in display order.
     */
    fun getText(): List<String> {
        val text = mutableListOf<String>()
        val count = this.childCount
        for (i in 0 until count) {
            getChildAt(i).let {
                if (it is TextView) {
                    text.add(it.text.toString())
                }
            }
        }
        return text
    }

    /**
     * Uses the fixed error colour resource instead of spellColor, then reports the view's tag with
     * false.
     */
    private fun setErrMode(view: TextView) {
        view.setTextColor(resources.getColor(R.color.colorQuestionErr))
        onEventListener?.onSpellErrorChanged(view.tag, false)
    }

}
