/*
 * Builds a fill-in-the-blank word widget: each character of the word becomes a slot, with letters
 * shown as empty underlined blanks and any other character shown fixed. Keyboard input never
 * reaches the EditText's own text. The wrapped InputConnection sends committed letters into the
 * blanks from left to right, and a delete key press clears the last filled blank. After every
 * fill, the word is checked. Once all blanks are filled, input is disabled, the slots are
 * recoloured and successCallback fires. onDraw lays the slots out side by side, using the width
 * set up by initWordView and setFontSize.
 */
package com.lanvavia.nnyc.widget.textview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v7.widget.AppCompatEditText
import android.text.InputType
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper

import com.lanvavia.nnyc.common.extension.toDp
import com.lanvavia.nnyc.helper.ScreenHelper

/**
 * 单词填空输入框：字母位置显示为下划线，输入的字母从左往右依次填充
 */
class WordGapGillEditView : AppCompatEditText {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    /**
     * Called once per completed word: the flag is true only when no slot mismatched, and the count
     * is how many completed words have had a mismatch.
     */
    var successCallback: ((isSuccess: Boolean, inputErrorCount: Int) -> Unit)? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private var normalTextColor = Color.parseColor("#323232")
    private var errorTextColor = Color.parseColor("#ff532b")
    private var correctTextColor = Color.parseColor("#6db353")
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var lineColor = Color.parseColor("#c0c0c0")
    private val padding = toDp(2)
    private var letterWidth = toDp(17)
    private var lineH = toDp(1)

    //初始化
    private fun init() {
        setTextColor(normalTextColor)
        setBackgroundResource(0)
        setPadding(0, 0, 0, 0)
        isCursorVisible = false
        isEnabled = true
        linePaint.color = lineColor
        linePaint.style = Paint.Style.STROKE
        linePaint.strokeWidth = ScreenHelper.dp2px(1f)
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        textPaint.color = normalTextColor
        textPaint.style = Paint.Style.FILL
        setFontSize()
        textPaint.textAlign = Paint.Align.CENTER
        setWillNotDraw(false)
        requestFocus()
    }

    /**
     * 动态设置不同字号
     */
    private fun setFontSize(wordNum: Int? = null) {

        // textSize is set in sp but read back in px. Examples: null gives 26, 25 letters give 10,
        // 8 letters give 24, and 1 to 6 letters leave the current size.
        if (wordNum == null) {
            textSize = 26f
        } else if (wordNum > 20) {
            textSize = 10f
        } else if (wordNum > 13) {
            textSize = 14f
        } else if (wordNum > 10) {
            textSize = 18f
        } else if (wordNum > 6) {
            textSize = 24f
        }

        textPaint.textSize = textSize
        // The slot width follows the font size in pixels, so a smaller font packs more slots into
        // the same space.
        letterWidth = textSize.toInt()
        invalidate()
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo?): InputConnection {
        val connection = super.onCreateInputConnection(outAttrs)
        return MyInputConnection(connection, false)
    }


    private inner class MyInputConnection(target: InputConnection, mutable: Boolean) :
        InputConnectionWrapper(target, mutable) {

        override fun commitText(text: CharSequence?, newCursorPosition: Int): Boolean {

            // A commit holding any non-letter, such as "a1", is dropped as a whole.
            if (inputEnable && checkLetter(text)) {
                fillText(text.toString().toMutableList())
            }
            // Returning true without calling super consumes the text, so the Editable never
            // changes.
            return true
        }

        override fun sendKeyEvent(event: KeyEvent?): Boolean {
            // Only the down action of delete is consumed; the delete up event still goes to super.
            if (event != null && event.keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                removeData()
                return true
            }
            return super.sendKeyEvent(event)
        }
    }

    /**
     * 是否可以输入
     */
    private var inputEnable = true

    /**
     * 存储数据的集合
     */
    private val textWordList: MutableList<TextData> = mutableListOf()


    /**
     * 单词初始化
     */
    fun initWordView(word: String?) {
        if (word.isNullOrBlank()) return
        word.toCharArray().forEach {
            val correctText = it.toString()
            val isLine = checkLetter(it)
            // A letter becomes a blank slot with nothing shown. Characters such as '-' or ' ' are
            // shown as they are and get no underline.
            textWordList.add(TextData(if (isLine) null else correctText, correctText, normalTextColor, isLine))
        }

        setFontSize(textWordList.size)

        // For example, with letterWidth 60 and padding 5, 8 slots give 520px. onDraw starts at
        // padding, so the last slot ends exactly at this width.
        val viewWidth = letterWidth * textWordList.size + padding * textWordList.size
        setWidth(viewWidth)

        inputEnable = true
    }

    private fun fillText(text: MutableList<Char>?) {
        text?.run {
            fillData(iterator())
        }
    }

    /**
     * Each empty slot takes the next character. Once the characters run out, the remaining slots
     * are skipped, and characters left over after the last blank are discarded. For example, "bc"
     * against [fixed, blank, blank] fills both blanks.
     */
    private fun fillData(iterator: MutableIterator<Char>) {
        textWordList.forEach {
            if (iterator.hasNext()) {
                if (it.showText == null) {
                    it.showText = iterator.next().toString()
                    iterator.remove()
                }
            } else {
                return@forEach
            }
        }
        checkWord()
        invalidate()
    }


    private fun checkLetter(text: CharSequence?): Boolean {
        var result = true
        text?.toString()?.toCharArray()?.forEach {
            if (!checkLetter(it)) {
                result = false
                return@forEach
            }
        }
        // Null gives false, and an empty string gives true, so an empty commit only reruns
        // checkWord.
        return text != null && result
    }


    private fun checkLetter(letter: Char): Boolean = (letter in 'A'..'Z')
            || (letter in 'a'..'z')

    /**
     * 重置并刷新状态
     */
    fun reset() {
        inputEnable = true
        clear()
    }

    /**
     * 清除已有状态
     */
    private fun clear() {
        textWordList.forEach {
            it.color = normalTextColor
            // Only blanks are emptied; fixed characters keep their text.
            if (it.showText != null && it.isLine) {
                it.showText = null
            }
        }
        invalidate()
    }

    /**
     * 删除一个字符
     */
    private fun removeData() {
        // Walking in reverse clears the rightmost filled blank, which undoes the last letter
        // typed.
        for (data in textWordList.reversed()) {
            if (data.showText != null && data.isLine) {
                data.showText = null
                invalidate()
                break
            }
        }
    }

    /**
     * 检测单词拼写是否正确
     */
    private var isInputError: Boolean? = null
    private var inputErrorCount = 0//输入重来次数
    /**
     * The first checkWordInfo call tests whether every slot is filled and may count an error. The
     * second call recolours the slots: all slots turn the correct colour when nothing mismatched,
     * and otherwise each slot turns normal or error on its own.
     */
    private fun checkWord() {
        if (checkWordInfo() == true) {
            inputEnable = false
            val forceColor: Int? = null
            checkWordInfo(true, if (isInputError != true) correctTextColor else forceColor)
            successCallback?.invoke(isInputError != true, inputErrorCount)
        }
    }

    private fun checkWordInfo(isInputLastWord: Boolean? = null, forceColor: Int? = null): Boolean? {
        // textLength ends true only if no slot is still empty.
        var textLength = isInputLastWord ?: true
        isInputError = null

        textWordList.forEach {

            // isInputError latches on the first mismatching slot and is reset at the start of each
            // call.
            if (isInputError != true) {
                isInputError = it.isSameWord().not()
            }

            if (it.showText == null) {
                textLength = false
            }
            it.color = if (isInputLastWord == true) {
                forceColor ?: if (it.isSameWord()) normalTextColor else errorTextColor
            } else {
                normalTextColor
            }
        }
        // Incremented once per completed word with a mismatch, on the first call made by checkWord.
        if (isInputError == true && textLength && isInputLastWord == null) {
            inputErrorCount += 1
        }
        return textLength
    }

    override fun onDraw(canvas: Canvas) {

        // An empty list, which is the state before initWordView, draws nothing, not even super's
        // text.
        if (textWordList.size <= 0) {
            return
        }

        var spaceDx = padding.toFloat()

        val underlineY = height.toFloat()

        textWordList.forEach foreach@{

            //字体基线
            val fontMetrics = textPaint.fontMetrics
            // This centres the glyph box vertically. With top -30 and bottom 8, dy = 19 - 8 = 11,
            // so the baseline is at height/2 + 11.
            val dy = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom
            val baseLineY = height / 2 + dy

            val textCenterX = letterWidth / 2f

            val showText = it.showText
            textPaint.color = it.color
            if (showText != null && showText.isNotBlank()) {
                canvas.drawText("$showText", spaceDx + textCenterX, baseLineY, textPaint)
            }

            val lineWidth = letterWidth
            //画下划线
            if (it.isLine) {
                // The underline is drawn lineH above the bottom edge, across the full slot width,
                // so each slot has a gap of padding before the next one.
                canvas.drawLine(spaceDx, underlineY - lineH, spaceDx + lineWidth, underlineY - lineH, linePaint)
            }

            val dx = lineWidth + padding
            spaceDx += dx
        }
    }

}
