/*
 * Runs a matching exercise in which word cells on the left are linked to a shuffled right column,
 * and it tracks errors and hints for each row. bindAnswerData parses word ids and asks the view
 * model for their details. The observer set up in initView then builds firstList and secondList,
 * interleaves them into dataList and publishes the expected answer string. Callbacks from the line
 * view turn a cell's position into a row index and update that row's errorCount and hintCount.
 * These counts are copied into the fragment's counters whenever a left cell is selected, so row
 * data must arrive before any callback uses the lateinit firstList.
 */
package com.lanvavia.nnyc.module.study.fragment

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.getAppContext
import com.lanvavia.nnyc.data.bean.Option
import com.lanvavia.nnyc.data.bean.QuestionOption
import com.lanvavia.nnyc.data.local.database.model.WordModel
import com.lanvavia.nnyc.widget.linkLineView.LeftRightLineView
import com.lanvavia.nnyc.widget.linkLineView.LineCellBean
import com.lanvavia.nnyc.widget.linkLineView.OnLineChangeListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.Pair

@Deprecated("")
abstract class BaseLeftRightLinkLineFragment : BaseOptionsFragment() {
    private val errorMap = mutableMapOf<Long,Int>()//记录连线正确后那些单词错误过
    private var currCellBean: LineCellBean? = null // 保存当前选中的 左单元格
    var rowCount = 0
    private var wordModels: List<WordModel>? = null
    /**
     * Left column in word order, so row k matches wordModels[k] and sits at dataList position 2k.
     */
    internal lateinit var firstList: List<Option>
    /**
     * The same words shuffled, carrying only the id and no content; row k's right cell sits at
     * dataList position 2k+1.
     */
    private lateinit var secondList:List<Option>

    override val adapterItemViewId: Int
        get() {
        return 0
    }

    override fun loadLocalOptionData(wordId: Long?) {
    }

    override fun bindOptionData(option: QuestionOption?) {
    }

    override fun createQuestionView(): View? {
        return LayoutInflater.from(getAppContext())
            .inflate(R.layout.question_word_left_right_linked_line, null)
    }

    override fun createAnswerView(): View? {
      return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // Hints stay disabled until a left cell is selected in onChange.
        topicDataProvider?.hintClickEnable(false)
        val line = view!!.findViewById<LeftRightLineView>(R.id.linkLineView)
        line.setOnLineChangeListener(object : OnLineChangeListener {
            override fun onChange(
                leftCellBean: LineCellBean?,
                rightCellBean: LineCellBean?,
                correctList: List<Pair<LineCellBean, LineCellBean>>
            ) {
                Log.v(
                    TAG, "onChange  leftCellBean=$leftCellBean  rightCellBean=$rightCellBean  " +
                            "correctList=${correctList.size}"
                )
                // Only a cell in SELECTED state becomes current, and its row's stored counters
                // replace the fragment's errorCount and hintCount, so switching rows resumes each
                // row's own hint progress.
                if (isSelected(leftCellBean)) {
                    currCellBean = leftCellBean
                    val index = getOptionPosition(leftCellBean)
                    errorCount = firstList[index].errorCount
                    hintCount = firstList[index].hintCount
                    topicDataProvider?.hintClickEnable(true)
                    queryStudyWordModel(getCurrWordModel())
                } else {
                    currCellBean = null
                    topicDataProvider?.hintClickEnable(false)
                }
            }

            override fun onCorrect(
                leftCellBean: LineCellBean?,
                rightCellBean: LineCellBean?,
                correctList: List<Pair<LineCellBean, LineCellBean>>
            ) {
                Log.v(
                    TAG, "onCorrect  leftCellBean=$leftCellBean  rightCellBean=$rightCellBean  " +
                            "correctList=${correctList.size}"
                )
                val index = getOptionPosition(leftCellBean)
                // A row that was linked wrongly before shows word detail first, and correctResult
                // runs in that callback with hasShowDetail true; a row with no errors completes at
                // once.
                if (firstList[index].errorCount > 0) {
                    goWordDetail(firstList[index].optionId) {
                        correctResult(correctList,index,true)
                    }
                } else {
                     correctResult(correctList,index)
                }
            }

            override fun onError(
                leftCellBean: LineCellBean?,
                rightCellBean: LineCellBean?,
                correctList: List<Pair<LineCellBean, LineCellBean>>
            ) {
                Log.v(
                    TAG, "onError  leftCellBean=$leftCellBean  rightCellBean=$rightCellBean"
                )
                currCellBean = leftCellBean
                val index = getOptionPosition(leftCellBean)
                // A wrong link raises both the row's error count and its hint count, and
                // switchHintCount gets the new hint total.
                firstList[index].errorCount++
                firstList[index].hintCount++
                switchHintCount(firstList[index].hintCount)
            }
        })
        // A null list is ignored. Any other update clears dataList and then appends the rows.
        studyFlowViewModel.wordDetailListData.observe(viewLifecycleOwner, Observer {it?.let {
            wordModels = it
            // Clearing first keeps a repeated delivery from appending a second copy of the rows.
            dataList.clear()
            firstList = it.map { createLeftOption(it)}.toMutableList()
            secondList = it.map { createRightOption(it)}.shuffled() //乱序
            rowCount = firstList.size
            for ((index,item) in firstList.withIndex()) {
                item.position = index
                // The word's UK and US voices are passed to getWordVoice to choose the left cell's
                // audio.
                item.audio = getWordVoice(it[index].ukVoice,it[index].usVoice)
                dataList.add(item)
                // With 3 rows, dataList becomes L0, R, L1, R, L2, R, which is the layout
                // getOptionPosition relies on.
                dataList.add(secondList[index])
            }
            initData()
            calculateCorrectAnswer()
        }
        })
    }

    /**
     * The answer is the topic type followed by "_", the left index and the matching right index
     * for each row; for secondList ids ordered [w2, w0, w1] it ends "_01_12_20".
     */
    private fun calculateCorrectAnswer() {
        val result = StringBuilder()
        result.append(topicType.type)
        for ((index, item) in firstList.withIndex()) {
            result.append("_$index")
            // Because secondList is a shuffle of the same ids, each left id is found here; with
            // duplicate word ids the first match is used.
            val secondIndex = secondList.indexOfFirst { it.optionId == item.optionId }
            result.append(secondIndex.toString())
        }
        topicDataProvider?.correctAnswer(result.toString())
    }

    private fun createLeftOption(wordModel: WordModel):Option {
        val option = Option()
        option.optionId = wordModel.wordId
        option.content = wordModel.word
        return option
    }

    private fun createRightOption(wordModel: WordModel):Option {
        val option = Option()
        option.optionId = wordModel.wordId
        return option
    }

    open fun initData() {
    }

    internal fun correctResult(correctList: List<Pair<LineCellBean, LineCellBean>>,
                               position:Int,
                               hasShowDetail:Boolean = false) {
        // Once every row is linked the error counts are recorded; otherwise the selection and the
        // counters reset for the next row.
        if (correctList.size == firstList.size) {
            calculateErrorMap()
        } else {
            currCellBean = null
            errorCount = 0
            hintCount = 0
            topicDataProvider?.hintClickEnable(false)
        }
    }

    /**
     * Maps each word id to its row's final error count; a null id is skipped and a repeated id
     * keeps the last row's count.
     */
    private fun calculateErrorMap() {
        for (item in firstList) {
            item.optionId?.let {
                errorMap[it] = item.errorCount
            }
        }
    }

    internal fun isSelected(cellBean: LineCellBean?): Boolean {
        return cellBean != null && cellBean.state == LineCellBean.CellState.SELECTED.state
    }

    /**
     * 通过 optionCell 获取当前Option的位置
     */
    protected fun getOptionPosition(cellBean: LineCellBean?): Int = (cellBean?.position ?: 0)/2

    /**
     * Gives null when no cell is current; otherwise it uses the same row index as firstList,
     * because both lists come from wordModels in order.
     */
    protected fun getCurrWordModel(): WordModel? {
        var wordModel:WordModel? = null
        currCellBean?.let {
            // Halving the cell position gives the row, so position 5 is row 2.
            val optionIndex = getOptionPosition(it)
            wordModel = wordModels?.get(optionIndex)
        }
        return wordModel
    }

    override fun showFourHint() {
        val wordModel = getCurrWordModel()
        // The id is null when no cell is current.
        goWordDetail(wordModel?.wordId)
    }

    override fun showThirdHint() {
        val wordModel = getCurrWordModel()
        goWordDetail(wordModel?.wordId)
    }

    override fun showHintTip() {
        // A hint tip counts against the current row as both a hint and an error, so a row where a
        // hint was used goes through word detail in onCorrect.
        if (isSelected(currCellBean)) {
            val index = getOptionPosition(currCellBean)
            firstList[index].hintCount++
            firstList[index].errorCount++
            switchHintCount(firstList[index].hintCount)
        }
    }

    override fun bindAnswerData(answer: String?) {
        answer?.let {
            // TypeToken keeps the generic List<Long> type for Gson; the answer is expected as a
            // JSON array of word ids such as "[3,7]", and malformed JSON makes fromJson throw.
            val itemType = object : TypeToken<List<Long>>() {}.type
            val list: List<Long> = Gson().fromJson(answer, itemType)
            studyFlowViewModel.getWordDetailByWordIds(list)
        }
    }

    override fun resultAnimationEnd(isCorrect: Boolean) {
    }

    companion object{
        private const val TAG = "BaseLineFragment"
    }
}
