/*
 * Drives a two-option true/false question about a word: the question area shows the word with its
 * phonetic and picture, and the answer area is a grid of two options. Position 0 is the tick
 * option and position 1 is the cross option. When local options are built, a coin flip decides
 * whether a random word from the given list is shown beside the studied word. That choice fixes
 * which option is correct, and the same flip is reported to the topic data provider. Subclasses
 * render the random word through buildLocalRandomOption.
 */
package com.lanvavia.nnyc.module.study.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.common.extension.getRealDPValue
import com.lanvavia.nnyc.data.bean.Option
import com.lanvavia.nnyc.data.bean.QuestionOption
import com.lanvavia.nnyc.data.local.database.model.WordModel
import com.lanvavia.nnyc.widget.divider.CommonDivider
import com.lanvavia.nnyc.widget.textview.ShapeTextView

abstract class BaseJudgeWordFragment : BaseOptionsFragment() {

    companion object {
        private const val TAG = "BaseJudgeWordFragment"
    }

    internal var randomWordModel: WordModel? = null

    override val adapterItemViewId: Int get() {
        return R.layout.item_judge_word_describe
    }

    override fun createQuestionView(): View? {
        return LayoutInflater.from(appContext)
            .inflate(R.layout.question_word_phonetic_picture, null)
    }

    override fun createAnswerView(): View? {
        return LayoutInflater.from(appContext).inflate(R.layout.answer_recyclerview, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //初始化 Adapter
        initAdapter()
    }

    /**
     * Must run after the fragment's view exists because it reads view!!, and after dataList is
     * filled, since the adapter copies the list at this point.
     */
    fun initAdapter() {
        this.adapter = OptionAdapter()
        this.adapter?.addItemDataList(dataList)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            GridLayoutManager(
                this@BaseJudgeWordFragment.context,
                spanCount
            )
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        view!!.findViewById<RecyclerView>(R.id.recyclerView)
            .addItemDecoration(CommonDivider(getRealDPValue(R.dimen.dp_13)))
    }

    /**
     * Colours and icons come from three states. A checked wrong answer is red, a checked right
     * answer is filled orange with white icons, and an unchecked option is white with a grey
     * stroke and orange icons.
     */
    override fun bindItemViews(itemView: View, position: Int, option: Option) {
        super.bindItemViews(itemView, position, option)
        val textStroke = itemView.findViewById<ShapeTextView>(R.id.textStroke)
        val imageCheck = itemView.findViewById<ImageView>(R.id.imageCheck)
        if (option.isChecked) {
            if (option.isError) {
                textStroke.setFillColor(getColorValue(R.color.red_fff0ec))
                textStroke.setStrokeColor(getColorValue(R.color.red_ff603b))
                when (position) {
                    0 -> {
                        imageCheck.setImageResource(R.drawable.icon_check_red)
                    }
                    1 -> {
                        imageCheck.setImageResource(R.drawable.icon_cancel_red)
                    }
                }
            } else {
                textStroke.setFillColor(getColorValue(R.color.origin_fba217))
                textStroke.setStrokeColor(getColorValue(R.color.origin_fba217))
                when (position) {
                    0 -> {
                        imageCheck.setImageResource(R.drawable.icon_check_white)
                    }
                    1 -> {
                        imageCheck.setImageResource(R.drawable.icon_cancel_white)
                    }
                }
            }
        } else {
            textStroke.setFillColor(Color.WHITE)
            textStroke.setStrokeColor(getColorValue(R.color.black_c0c0c0))
            when (position) {
                0 -> {
                    imageCheck.setImageResource(R.drawable.icon_check_orange)
                }
                1 -> {
                    imageCheck.setImageResource(R.drawable.icon_cancel_orange)
                }
            }
        }
        // Disabled options get their listener removed so a locked answer cannot be tapped again.
        if (option.isEnable) {
            textStroke.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Without a random word the first option is correct, otherwise the second one
                    var result = randomWordModel == null
                    if (position != 0) {
                        result = !result
                    }
                    // checkResult runs only through singleCheck's completion block, after the
                    // selection has been applied for this position.
                    singleCheck(position, result) {
                        checkResult(result)
                    }
                }
            })
        } else {
            textStroke.setOnClickListener(null)
        }
    }

    /**
     * Whatever callback the caller passes is replaced. Returning from the word detail always
     * finishes the study step with the current errorCount.
     */
    override fun goWordDetail(callback: (() -> Unit)?) {
        super.goWordDetail {
            this@BaseJudgeWordFragment.finishStudyStep(errorCount)
        }
    }

    /**
     * The incoming option is ignored. Each call appends two empty options, one per position,
     * without clearing dataList first.
     */
    override fun bindOptionData(option: QuestionOption?) {
        repeat((0 until 2).count()) {
            dataList.add(Option())
        }
    }

    override fun buildLocalOptionData(words: List<WordModel>) {
        if (words.isNotEmpty()) {
            //随机确定是否需要展示随机词
            val random = (0..1).random()
            when (random) {
                0 -> {
                    //需要展示随机词
                    randomWordModel = words.first()
                }
                1 -> {
                    //不需要展示随机词
                    randomWordModel = null
                }
            }
            Log.v(
                TAG,
                "buildLocalOptionData  result=$random  wordId=${wordModel?.wordId} randomWordId=${randomWordModel?.wordId} randomWord=${randomWordModel?.word}"
            )
            // The reported answer key pairs the topic type with the same flip value, for example
            // "<type>_0" when a random word is shown.
            topicDataProvider?.correctAnswer("${topicType.type}_$random")
        }
        // This is called even when words is empty. In that case randomWordModel keeps whatever
        // value it already had, which is null unless set earlier.
        buildLocalRandomOption(randomWordModel)
    }

    /**
     * A hook for subclasses to display the chosen random word. It receives null when only the
     * studied word should appear.
     */
    open fun buildLocalRandomOption(randomWordModel: WordModel?) {

    }

    override fun isShowHint(): Boolean {
        return false
    }

    /**
     * Both hint levels go straight to the word detail, which then ends the step through the
     * goWordDetail override.
     */
    override fun showFirstHint() {
        goWordDetail()
    }

    override fun showSecondHint() {
        goWordDetail()
    }
}
