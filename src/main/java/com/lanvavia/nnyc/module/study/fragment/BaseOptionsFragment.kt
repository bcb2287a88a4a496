/*
 * Builds a multiple-choice question: it fetches distractor words through StudyFlowViewModel, adds
 * the current word as the correct option, shuffles them and tells topicDataProvider which index is
 * correct. Control runs bindViewData, then loadLocalOptionData, then the view model query, then
 * the LiveData observer, then buildLocalOptionData, and finally an adapter refresh. dataList is
 * state shared by the builder, the adapter and the check methods; each check or enable method
 * changes item flags and then redraws the whole adapter. Subclasses supply the topic type, the
 * item layout and the per-item binding.
 */
package com.lanvavia.nnyc.module.study.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.lanvavia.nnyc.common.Constant
import com.lanvavia.nnyc.common.adtper.ListRecyclerViewAdapter
import com.lanvavia.nnyc.common.extension.toJson
import com.lanvavia.nnyc.data.bean.Option
import com.lanvavia.nnyc.data.bean.QuestionOption
import com.lanvavia.nnyc.data.local.database.model.WordModel
import com.lanvavia.nnyc.log.LogHelper
import com.lanvavia.nnyc.module.topic.TopicType
import com.lanvavia.nnyc.module.viewmodel.StudyFlowViewModel
import com.renrilin.widget.RecyclerViewHolder

abstract class BaseOptionsFragment : BaseStudyViewFragment() {

    lateinit var studyFlowViewModel: StudyFlowViewModel

    abstract val topicType: TopicType

    open val isImageOption: Boolean
        get() = false

    abstract val adapterItemViewId: Int

    var adapter: OptionAdapter? = null

    private val optionCount = 3

    var spanCount = 2

    var dataList: MutableList<Option> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The factory builds a StudyFlowViewModel with no arguments, and the model is scoped to
        // this fragment.
        studyFlowViewModel = ViewModelProviders
            .of(this, object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return StudyFlowViewModel() as T
                }
            })
            .get(StudyFlowViewModel::class.java)
        // The fragment is the lifecycle owner, so updates stop when it is destroyed. A null list
        // is ignored; otherwise dataList is rebuilt and the adapter is refilled from it.
        studyFlowViewModel.optionWordList.observe(this, Observer {
            LogHelper.i(Constant.LOG_STUDY + Constant.LOG_TOPIC, "load local option WordList=${it.toJson()}")
            buildLocalOptionData(it ?: return@Observer)
            adapter?.clear()
            adapter?.addItemDataList(dataList)
            adapter?.notifyDataSetChanged()
        })
    }

    override fun bindViewData(wordModel: WordModel) {
        loadLocalOptionData(wordModel.wordId)
    }

    override fun bindAnswerData(answer: String?) {

    }

    override fun bindOptionData(option: QuestionOption?) {

    }

    open fun loadLocalOptionData(wordId: Long?) {
        val taskId = topicDataProvider?.getStudyWordStep()?.taskId
        val bookId = topicDataProvider?.getStudyWord()?.bookId
        val unitId = topicDataProvider?.getStudyWord()?.unitId
        // selectItemNum is clamped to 1..4 and defaults to 4, so 6 becomes 4 and 0 becomes 1.
        val optionCount = (questionData?.ext?.selectItemNum ?: 4)
            .coerceAtLeast(1)
            .coerceAtMost(4)
        LogHelper.i(Constant.LOG_STUDY + Constant.LOG_TOPIC, "loadLocalOptionData taskId=$taskId bookId=$bookId unitId=$unitId optionCount=$optionCount")
        // The middle part of stepType becomes optionNum only when the split gives more than two
        // parts, so "a-2-b" gives 2 and anything shorter gives 0. A non-numeric middle part throws
        // NumberFormatException.
        val optionNumStr = topicDataProvider?.getStudyWordStep()?.stepType?.split("-") ?: emptyList()
        val optionNum = if (optionNumStr.size > 2) {
            Integer.parseInt(optionNumStr[1])
        } else 0
        // One slot is held back for the correct word, which buildLocalOptionData appends; with 4
        // options, 3 distractors are requested.
        if (isMainStudy() || isPunchStudy()) {
            studyFlowViewModel.getMainOptionWordList(taskId, bookId, unitId, wordId, isImageOption, optionNum, optionCount - 1)
        } else {
            studyFlowViewModel.getReviewOptionWordList(taskId, wordId, isImageOption, optionNum, optionCount - 1)
        }
        getCurrStudyWord()
    }

    /**
     * The task id here comes from getStudyWordTask().id, while loadLocalOptionData uses the step's
     * taskId.
     */
    fun queryStudyWordModel(wordModel: WordModel?) {
        val taskId = topicDataProvider?.getStudyWordTask()?.id
        queryStudyWordModel(taskId, wordModel?.bookId, wordModel?.wordId)
    }

    fun queryStudyWordModel(wordId: Long?) {
        val taskId = topicDataProvider?.getStudyWordTask()?.id
        val bookId = topicDataProvider?.getStudyWord()?.bookId
        queryStudyWordModel(taskId, bookId, wordId)
    }

    /**
     * Distractors are added first and the correct option is added last. The correct option is
     * built from the wordModel property, not from the words argument, and its content is the first
     * paraphrase's v.
     */
    open fun buildLocalOptionData(words: List<WordModel>) {
        dataList.clear()
        words.forEach {
            val item = Option()
            item.optionId = it.wordId
            item.content = it.paraphrase?.firstOrNull()?.v
            item.word = it.word
            item.image = it.image
            dataList.add(item)
        }
        val correctItem = Option()
        correctItem.optionId = wordModel?.wordId
        correctItem.content = wordModel?.paraphrase?.firstOrNull()?.v
        correctItem.word = wordModel?.word
        correctItem.image = wordModel?.image
        dataList.add(correctItem)
        // Shuffle the options so the correct one lands at a random position
        if (dataList.size > 1) {
            java.util.Collections.shuffle(dataList)
        }
        // The answer key is the topic type and the shuffled index joined by "_", so an index of 2
        // gives a key ending in "_2". If a distractor shares the correct wordId, the first match
        // wins; if no option matches, the index is -1.
        topicDataProvider?.correctAnswer("${topicType.type}_${dataList.indexOfFirst {
            it.optionId == correctItem.optionId
        }}")
        LogHelper.i(Constant.LOG_STUDY + Constant.LOG_TOPIC, "buildLocalOptionData dataList=${dataList.toJson()}")
    }

    /**
     * Clicks are disabled while the result animation plays and are re-enabled when it finishes.
     */
    open override fun resultAnimStart(isCorrect: Boolean) {
        super.resultAnimStart(isCorrect)
        enableItemClick(false)
    }

    open override fun resultAnimFinish(isCorrect: Boolean) {
        super.resultAnimFinish(isCorrect)
        enableItemClick(true)
    }

    /**
     * Tapping an already checked option neither toggles it nor notifies the listener. Every other
     * option is reset, and all options get isClick set. The callback runs after the redraw.
     */
    fun singleCheck(position: Int, isCorrect: Boolean = false, callback: (() -> Unit)? = null) {
        dataList.forEachIndexed { index, option ->
            if (position == index) {
                if (!option.isChecked) {
                    option.isError = !isCorrect
                    option.isChecked = !option.isChecked
                    checkChangeListener?.stateChange(position, option)
                }
            } else {
                option.isChecked = false
                option.isError = false
            }
            option.isClick = true
        }
        adapter?.notifyDataSetChanged()
        callback?.invoke()
    }

    /**
     * Only the tapped option is toggled, and other selections are left as they are.
     */
    protected fun multiCheck(position: Int) {
        dataList.forEachIndexed { index, option ->
            if (position == index) {
                option.isChecked = !option.isChecked
                checkChangeListener?.stateChange(position, option)
            }
        }
        adapter?.notifyDataSetChanged()
    }

    protected fun enableItemClick(enable: Boolean) {
        dataList.forEachIndexed { index, option ->
            option.isEnable = enable
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * isEnable is not reset here, so a disabled list stays disabled.
     */
    override fun clearCheck() {
        super.clearCheck()
        dataList.forEachIndexed { index, option ->
            option.isChecked = false
            option.isError = false
            option.isClick = false
        }
        adapter?.notifyDataSetChanged()
    }

    protected fun getCheckData(): List<Option> {
        return dataList.filter { it.isChecked }
    }

    interface CheckChangeListener {

        fun stateChange(position: Int, option: Option)
    }

    private var checkChangeListener: CheckChangeListener? = null

    fun setCheckChangeListener(listener: CheckChangeListener?) {
        checkChangeListener = listener
    }

    open fun bindItemViews(itemView: View, position: Int, option: Option) {

    }

    /**
     * Each row is inflated from the subclass's adapterItemViewId.
     */
    inner class OptionAdapter : ListRecyclerViewAdapter() {

        override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            return OptionViewHolder(viewGroup, adapterItemViewId)
        }
    }

    inner class OptionViewHolder(
        parent: ViewGroup?, res: Int
    ) : RecyclerViewHolder<Option>(parent, res) {

        /**
         * Null items are skipped, and binding is delegated with adapterPosition as the row index.
         */
        override fun onBind(item: Option?) {
            item?.let { bindItemViews(itemView, adapterPosition, it) }
        }

    }
}
