/*
 * Lets the user pick a daily word count for a book on a stepped seek bar and shows the daily
 * minutes and the days to finish while dragging. Saving sends the choice to
 * BookViewModel.selectBook and to the optional ResultListener. initContentView builds rootView and
 * seekBar. Both inner listener classes read those two properties, so they depend on
 * initContentView having run first.
 */
package com.lanvavia.nnyc.widget.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.module.selectbook.BookViewModel
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams

class ChangeStudyPlanDialog(
    context: Context,
    private val viewModel: BookViewModel,
    private val bookId: String,
    val maxWords: Int,
    private var selectedCount: Int,
    val showTip: Boolean,
    val completedWords: Int
) : AbsBottomDialog(context) {

    private lateinit var rootView: View

    override fun initContentView(): View {
        // A non-positive starting count falls back to defaultWords (20).
        if (selectedCount <= 0) {
            selectedCount = defaultWords
        }
        val inflater = LayoutInflater.from(context)
        rootView = inflater.inflate(R.layout.dialog_change_study_plan, null)
        val seekMax = getSeekMax()
        // Example: maxWords 37 gives seekMax 37 and 37/5 = 7.4, rounded up to 8, so the bar runs
        // to 40 with 9 tick marks. The bar can pass maxWords, which clampedWords later corrects.
        val tickCount = Math.ceil((seekMax / stepSize).toDouble()).toFloat()
        seekBar = IndicatorSeekBar.with(context)
            .max(stepSize * tickCount)
            .trackProgressSize(10)
            .trackProgressColor(context.resources.getColor(R.color.colorPlanProgressBar))
            .thumbSize(10)
            .thumbDrawable(context.resources.getDrawable(R.drawable.drawable_plan_seek_bar_thumb))
            .tickMarksSize(20)
            .showIndicatorType(0)
            .tickMarksDrawable(context.resources.getDrawable(R.drawable.drawable_plan_seek_bar_tick))
            .trackBackgroundColor(context.resources.getColor(R.color.colorPlanProgressBarBg))
            .trackBackgroundSize(10)
            .tickCount(1 + tickCount.toInt())
            .build()

        seekBar?.setOnSeekChangeListener(seekListener)
        rootView.findViewById<FrameLayout>(R.id.seekBarLayout).addView(seekBar)
        // The initial position is set only after the bar is attached and its listener is
        // registered, so the listener sees it.
        seekBar?.setProgress(selectedCount.toFloat())
        rootView.findViewById<TextView>(R.id.saveStudyPlanButton)
            .setOnClickListener(saveClickListener)
        val tipVisiable = if (showTip) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        rootView.findViewById<TextView>(R.id.changePlanTipTextView)
            .setVisibility(tipVisiable)
        return rootView
    }

    private fun getSeekMax(): Float {
        val floatMax = maxWords.toFloat()
        // Large books are capped at 100: for maxWords 500 the bar spans 0 to 100 in 20 steps.
        val max = if (floatMax >= maxLimit) {
            maxLimit
        } else {
            floatMax
        }
        return max
    }

    /**
     * Truncates progress to an Int and caps it at maxWords, so progress 40 with maxWords 37 gives
     * 37. With no seek bar the result is minWords (10).
     */
    private fun clampedWords(seekBar: IndicatorSeekBar?): Int {

        val mWordCount: Int = if (seekBar != null) {
            val progress = seekBar.getProgress().toInt()
            if (progress <= maxWords) {
                progress
            } else {
                maxWords
            }
        } else {
            minWords.toInt()
        }

        return mWordCount
    }

    val minWords = 10f

    // 时间 = 单词数量 * 此系数；
    val dailyTimeRatio = 0.80

    private val defaultWords = 20

    private val stepSize = 5

    private val maxLimit = 100f

    inner class SeekChangeListener : OnSeekChangeListener {
        override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}
        override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {}
        override fun onSeeking(seekParams: SeekParams) {
            // Dragging below 10 snaps the bar back to 10, and the labels are not updated for that
            // event.
            if (seekParams.progress < minWords) {
                seekBar?.setProgress(minWords)
            } else {
                val words: Int = clampedWords(seekBar)
                rootView.findViewById<TextView>(R.id.studyWordNumberTextView)
                    .setText(words.toString())
                rootView.findViewById<TextView>(R.id.useTimeForDayTextView)
                    .setText((Math.ceil((words * dailyTimeRatio)).toInt()).toString())
                if (completedWords > 0) {
                    selectedCount
                }

                // Example: maxWords 100, completedWords 30, words 20 gives ceil(70/20) = 4, plus 1
                // because some words are already done, for 5 days. With nothing completed,
                // ceil(100/20) = 5.
                val completeDay =
                    Math.ceil((maxWords - completedWords) / words.toDouble()).toInt() + if (completedWords > 0) 1 else 0
                rootView.findViewById<TextView>(R.id.completeForDayNumberTextView)
                    .setText(completeDay.toString())
            }

        }
    }
    inner class SaveClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // Saves the clamped count rather than the raw bar value. It sends the count as a
            // string to both the view model and the listener, then closes the dialog.
            val words = clampedWords(seekBar)
            isSubmitted = true
            viewModel.selectBook(words.toString(), bookId)
            resultListener?.onSelected(words.toString())
            dismiss()
        }
    }

    var resultListener:ResultListener?= null

    /** True once the plan was saved from this dialog (older book manager's result toast). */
    var isSubmitted = false
        private set

    /**
     * Null until initContentView builds the bar.
     */
    var seekBar: IndicatorSeekBar? = null
        private set
    private val seekListener = SeekChangeListener()
    private val saveClickListener = SaveClickListener()

    interface ResultListener{
        fun onSelected(wordsCount:String)
    }
}
