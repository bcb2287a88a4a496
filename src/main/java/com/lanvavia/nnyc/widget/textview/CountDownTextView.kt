/*
 * Shows a duration as a row of day, hour and minute digits, each digit in its own tile followed by
 * a unit label. On construction init splits the stored value into days, hours, minutes and
 * seconds, then builds the row. Each setTime call repeats the same order: store the value, clear
 * the old children, split, build.
 */
package com.lanvavia.nnyc.widget.textview

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.lanvavia.nnyc.R

class CountDownTextView : LinearLayout {

    /**
     * Holds the duration in milliseconds, since calculateTime divides it by millisecond units. It
     * is zero until setTime is called, so the first row reads 00天00小时00分钟.
     */
    private var timeSecond = 0L

    /**
     * Both sizes go to TextView.textSize, which reads them as sp.
     */
    private var numTextSize = 13.2f

    private var textSize = 12f

    private var numTextColor = Color.WHITE

    private var textColor = Color.parseColor("#e59000")

    private var days: Long = 0
    private var hours: Long = 0
    private var minutes: Long = 0
    private var seconds: Long = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        calculateTime()
        createView()
    }

    fun setTime(time: Long) {
        this.timeSecond = time
        // Without clearing, the new tiles would be added after the old row instead of replacing
        // it.
        removeAllViews()
        calculateTime()
        createView()
    }

    /**
     * Worked example: 90061000 ms gives days 1, hours 3661000/3600000 = 1, minutes 61000/60000 = 1
     * and seconds 1000/1000 = 1.
     */
    private fun calculateTime() {
        // 1 天 24*60*60*1000  毫秒
        days = timeSecond / (24 * 60 * 60 * 1000)
        // 1小时 60*60*1000 毫秒
        hours = (timeSecond) % (24 * 60 * 60 * 1000) / (60 * 60 * 1000)
        // 1分钟 60*1000 毫秒
        minutes = timeSecond % (60 * 60 * 1000) / (60 * 1000)
        // 剩余 秒
        seconds = timeSecond % (60 * 1000) / 1000
    }

    private fun createView() {
        // Single digits are padded, so 5 becomes "05" and two tiles. Values of three or more
        // digits, such as 123 days, give one tile per digit.
        var strDays = if (days.toString().length == 1) "0$days" else days.toString()
        for (i in strDays.indices) {
            addView(createTextView(strDays[i].toString(), numTextSize, numTextColor).apply {
                background = ContextCompat.getDrawable(context, R.drawable.image_page_text_bg)
                // The first tile keeps the default wrap-content params. Later tiles get a 4dp left
                // gap between digits.
                if (i > 0) {
                    layoutParams = createParams(4f, 0f)
                }
            })
        }
        // Unit labels get a 2dp margin on both sides, so they sit apart from the digits around
        // them.
        addView(createTextView("天", textSize, textColor).apply {
            layoutParams = createParams(2f, 2f)
        })

        var strHours = if (hours.toString().length == 1) "0$hours" else hours.toString()
        for (i in strHours.indices) {
            addView(createTextView(strHours[i].toString(), numTextSize, numTextColor).apply {
                background = ContextCompat.getDrawable(context, R.drawable.image_page_text_bg)
                if (i > 0) {
                    layoutParams = createParams(4f, 0f)
                }
            })
        }
        addView(createTextView("小时", textSize, textColor).apply {
            layoutParams = createParams(2f, 2f)
        })

        var strMinutes = if (minutes.toString().length == 1) "0$minutes" else minutes.toString()
        for (i in strMinutes.indices) {
            addView(createTextView(strMinutes[i].toString(), numTextSize, numTextColor).apply {
                background = ContextCompat.getDrawable(context, R.drawable.image_page_text_bg)
                if (i > 0) {
                    layoutParams = createParams(4f, 0f)
                }
            })
        }
        addView(createTextView("分钟", textSize, textColor).apply {
            layoutParams = createParams(2f, 2f)
        })
    }

    private fun createTextView(text: String, textSize: Float, textColor: Int): TextView {
        return TextView(context).apply {
            this.text = text
            this.textSize = textSize
            this.setTextColor(textColor)
            this.gravity = Gravity.CENTER
        }
    }

    private fun createParams(left: Float, right: Float): ViewGroup.LayoutParams {
        val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER_VERTICAL
        params.leftMargin = left.dp2px()
        params.rightMargin = right.dp2px()
        return params
    }

    /**
     * Adds 0.5 before truncating so the result rounds to nearest. For example, 4dp at density 2.75
     * gives 11.5, which becomes 11px. The system density is used, not the context's.
     */
    private fun Float.dp2px(): Int = (Resources.getSystem().displayMetrics.density * this + 0.5f).toInt()

    private fun Float.sp2px(): Float = Resources.getSystem().displayMetrics.scaledDensity * this + 0.5f
}
