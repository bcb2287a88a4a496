/*
 * Shows a word as a row of letters, where each '*' becomes an underlined blank to fill in.
 * setWordData builds the row and registers each blank in two lists kept in step: underLineTextList
 * for the views and spellWordList for the filled values. The fill, delete and mark methods address
 * blanks by their index in these lists. The style setters only affect views built by a later
 * setWordData call.
 */
package com.lanvavia.nnyc.widget.textview

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.InputType
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.extension.getDimenIntValue
import com.lanvavia.nnyc.common.extension.getRealDPValue
import com.lanvavia.nnyc.common.extension.getRealSPValue

class SpellTextView: LinearLayout{

    companion object {

        const val SPELL_FLAG = "*"

        /**
         * Two spaces mark an unfilled blank, in both the view text and spellWordList. A fill equal
         * to this string therefore still counts as empty.
         */
        const val EMPTY_FLAG = "  "
    }

    private var isBold = false

    private var textSize: Float = getRealSPValue(R.dimen.sp_16).toFloat()

    private var textMargin: Int = getRealDPValue(R.dimen.dp_2)

    private var normalTextColor: Int = Color.parseColor("#4f4f4f")

    private var correctTextColor: Int = Color.parseColor("#6db353")

    private var errorTextColor: Int = Color.parseColor("#ff532b")

    private val underLineTextList: MutableList<UnderLineTextView> = mutableListOf()

    private val spellWordList: MutableList<String> = mutableListOf()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        orientation = HORIZONTAL
    }

    private fun createTextView(): TextView {
        return TextView(context).apply {
            this.textSize = this@SpellTextView.textSize
            this.setTextColor(normalTextColor)
            this.gravity = Gravity.CENTER
            this.paint.isFakeBoldText = isBold
        }
    }

    /**
     * Builds an EditText that takes no input: it has no key listener, is disabled and uses
     * TYPE_NULL. Only the underline background shows.
     */
    private fun createEditText(): EditText {
        return EditText(context).apply {
            this.keyListener = null
            this.isEnabled = false
            this.isFocusableInTouchMode = false
            this.inputType = InputType.TYPE_NULL
            this.textSize = this@SpellTextView.textSize
            this.setTextColor(normalTextColor)
            this.gravity = Gravity.CENTER
            this.background = ContextCompat.getDrawable(context, R.drawable.et_underline_c0c0c0)
            this.paint.isFakeBoldText = isBold
        }
    }

    private fun createUnderLineText(): UnderLineTextView {
        return UnderLineTextView(context).apply {
            this.textSize = this@SpellTextView.textSize
            this.setTextColor(normalTextColor)
            this.gravity = Gravity.CENTER
            this.paint.isFakeBoldText = isBold
        }
    }

    fun setWordData(word: String) {
        removeAllViews()
        underLineTextList.clear()
        spellWordList.clear()
        word.forEachIndexed { index, c ->
            val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.CENTER_VERTICAL
            // The margin goes only between characters, never before the first one.
            if (index != 0) {
                params.leftMargin = textMargin
            }
            if (c.toString() == SPELL_FLAG) {
                addView(createUnderLineText().apply {
                    this.minWidth = getDimenIntValue(R.dimen.dp_17)
                    this.text = EMPTY_FLAG
                }, params)
                // One child is added per character, so the child index equals the character index
                // here.
                underLineTextList.add(this@SpellTextView.getChildAt(index) as UnderLineTextView)
                spellWordList.add(EMPTY_FLAG)
            } else {
                addView(createTextView().apply {
                    text = c.toString()
                }, params)
            }
        }
    }

    /**
     * Fills the first blank whose view still shows EMPTY_FLAG, and does nothing when none is left.
     * For example, with blanks ["a", "  ", "  "], setFillData("b") fills the second blank.
     */
    fun setFillData(fillWord: String) {
        for (index in 0 until underLineTextList.size) {
             if (underLineTextList[index].text.toString() == EMPTY_FLAG){
                 underLineTextList[index].text = fillWord
                 underLineTextList[index].setTextColor(normalTextColor)
                 spellWordList[index] = fillWord
                 break
             }
        }
    }

    /**
     * Assigns words to blanks in order and resets every colour to normal. Extra words are ignored,
     * and blanks beyond the list return to EMPTY_FLAG. For example, three blanks and ["x"] give
     * ["x", "  ", "  "].
     */
    fun setFillData(words: List<String>) {
        for (index in 0 until spellWordList.size) {
            underLineTextList[index].apply {
                this.setTextColor(normalTextColor)
                if (index < words.size) {
                    this.text = words[index]
                    spellWordList[index] = words[index]
                } else {
                    this.text = EMPTY_FLAG
                    spellWordList[index] = EMPTY_FLAG
                }
            }
        }
    }

    /**
     * position is the blank index, not the character index within the word. The colour is left as
     * it was.
     */
    fun deleteWord(position: Int) {
        if (position < 0 || position >= spellWordList.size) {
           return
        }
        // Clears the displayed text and the matching spellWordList entry.
        underLineTextList[position].text = EMPTY_FLAG
        spellWordList[position] = EMPTY_FLAG
    }

    fun errorWord(position: Int) {
        if (position < 0 || position >= spellWordList.size) {
            return
        }
        // The error colour stays until a setFillData call resets it to normal.
        underLineTextList[position].setTextColor(errorTextColor)
    }

    fun correctWord() {
        underLineTextList.forEach {
            it.setTextColor(correctTextColor)
        }
    }

    /**
     * Also returns true when the word has no blanks at all.
     */
    fun fillComplete(): Boolean {
        spellWordList.forEach {
            if (it == EMPTY_FLAG){
                return false
            }
        }
        return true
    }

    /**
     * Returns the live list itself, so later fills change what callers already hold.
     */
    fun getSpellWordList(): List<String> {
        return spellWordList
    }

    fun setTextSize(textSize: Float) {
        this.textSize = textSize
    }

    fun setNormalTextColor(normalTextColor: Int) {
        this.normalTextColor = normalTextColor
    }

    fun setErrorTextColor(errorTextColor: Int) {
        this.errorTextColor = errorTextColor
    }

    fun setTextMargin(textMargin: Int) {
        // Takes dp and converts it with the system density. For example, 2 at density 3 gives 6.5,
        // which becomes 6px.
        this.textMargin = textMargin.dp2px()
    }

    fun setBold(bold: Boolean) {
        isBold = bold
    }

    private fun Int.dp2px(): Int = (Resources.getSystem().displayMetrics.density * this + 0.5f).toInt()

    private fun Float.sp2px(): Float = Resources.getSystem().displayMetrics.scaledDensity * this + 0.5f
}
