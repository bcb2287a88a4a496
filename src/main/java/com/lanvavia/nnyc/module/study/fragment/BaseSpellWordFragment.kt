/*
 * A word-spelling question: it shows the word with the parts to spell replaced by "*", and the
 * learner fills the blanks either by tapping letter-group options in a grid or, when
 * needUseCompleteSpelling() is true, by typing single letters on the soft keyboard. bindViewData
 * leads to initView, which derives the expected pieces (spellWords) and the masked text
 * (fillWord), then checkChange installs the matching input listener. Each input edits
 * spellBeanList, and fillData pushes it to spellTextView. Once the blanks are full,
 * calculateErrorList compares the entries against spellWords, then either reports success
 * (optionally after audio) or marks the errors and resets after a delay. MyGridLayoutManager packs
 * the options four per row, gives long options two spans and centers the last row.
 */
package com.lanvavia.nnyc.module.study.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.Constant
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.common.extension.getDimenIntValue
import com.lanvavia.nnyc.common.extension.getRealSPValue
import com.lanvavia.nnyc.data.bean.Option
import com.lanvavia.nnyc.data.bean.QuestionOption
import com.lanvavia.nnyc.data.local.database.model.WordModel
import com.lanvavia.nnyc.helper.AudioPlayCallBack
import com.lanvavia.nnyc.log.LogHelper
import com.lanvavia.nnyc.utils.StringUtil
import com.lanvavia.nnyc.utils.wordsort.WordSortUtil
import com.lanvavia.nnyc.widget.divider.CommonDividers
import com.lanvavia.nnyc.widget.edittext.ObserverInputEditText
import com.lanvavia.nnyc.widget.textview.ShapeTextView
import com.renrilin.util.KeyboardUtils
import kotlinx.android.synthetic.main.answer_recyclerview.*
import kotlinx.android.synthetic.main.question_word_spell.*
import java.util.regex.Pattern

/**
 * 单词学习拼写基类
 */
abstract class BaseSpellWordFragment : BaseOptionsFragment() {

    companion object {
        private const val TAG = "BaseSpellWordFragment"
    }

    /**
     * Masked form of the word, kept so spellTextView can be restored to it after a wrong answer.
     */
    private var fillWord: String = ""


    init {
        // Four columns, the same count MyGridLayoutManager is given and assumes in its row
        // arithmetic.
        spanCount = 4
    }


    /**
     * Expected pieces, compared index by index with what spellTextView holds in
     * calculateErrorList.
     */
    private var spellWords = listOf<String>()

    /**
     * One Option per filled blank, in blank order; a slot whose content is two spaces counts as
     * empty for replaceWord and deleteEvent.
     */
    private var spellBeanList = mutableListOf<Option>()

    override fun createQuestionView(): View? = View.inflate(appContext, R.layout.question_word_spell, null)

    /**
     * Complete-spelling mode has no option grid, so there is no answer view and adapterItemViewId
     * is 0.
     */
    override fun createAnswerView(): View? = if (!needUseCompleteSpelling()) View.inflate(appContext, R.layout.answer_recyclerview, null) else null

    override val adapterItemViewId: Int get() = if (needUseCompleteSpelling()) 0 else R.layout.item_choose_word_spell

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!needUseCompleteSpelling()){
            initAdapter()
        }
    }

    override fun bindViewData(wordModel: WordModel) {
        super.bindViewData(wordModel)
        initView()
    }

    open fun initView() {
        val word = questionData?.word ?: ""
        // The answer key joins the topic type and the word, e.g. type 3 and "apple" give
        // "3_apple".
        topicDataProvider?.correctAnswer("${topicType.type}_$word")


        spellWords = if (needUseCompleteSpelling()) {
            StringUtil.extractEveryMessageByRegular(word)
        } else {
            StringUtil.extractMessageByRegular(word)
        }
        spellTextView.apply {
            setBold(true)
            setTextSize(getRealSPValue(R.dimen.sp_26).toFloat())
        }
        fillWord = if (needUseCompleteSpelling()) {
            StringUtil.replaceEveryMessageByRegular(word, "*")
        } else {
            StringUtil.replaceMessageByRegular(word, "*")
        }
        spellTextView.apply {
            setWordData(fillWord)
        }
        // The edit text cannot be selected, long-pressed or focused by touch, so letters reach the
        // question only through the input listener; the keyboard is opened directly.
        if (needUseCompleteSpelling()) {
            spellEditText?.apply {
                visibility = View.VISIBLE
                setTextIsSelectable(false)
                isLongClickable = false
                isFocusableInTouchMode = false
            }
            KeyboardUtils.showSoftInput(spellEditText)
        }
        // Runs after setWordData so the blank count read in checkChange belongs to the new masked
        // word.
        checkChange()
    }

    open fun initAdapter() {
        adapter = OptionAdapter()
        adapter?.addItemDataList(dataList)

        // Spans per option: 1 when content has at most 4 characters (or is null), else 2; e.g.
        // "tion" gives 1, "ation" gives 2.
        val spellList = dataList.map {
            if ((it.content?.length ?: 0) <= 4) 1 else 2
        }

        val split = getDimenIntValue(R.dimen.dp_10)

        val layoutManager = MyGridLayoutManager(appContext, spellList, 4, split)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Must use the same rule as spellList, or the layout manager's last-row positions
                // would not match the real spans.
                return if ((dataList[position].content?.length ?: 0) > 4) 2 else 1
            }
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(CommonDividers(spellList, split))
    }

    override fun bindItemViews(itemView: View, position: Int, option: Option) {
        super.bindItemViews(itemView, position, option)
        val textWord = itemView.findViewById<ShapeTextView>(R.id.textWord)

        textWord.text = option.content
        // Checked and wrong is red, checked and accepted is orange with white text, and unchecked
        // is white with a grey border.
        if (option.isChecked) {
            if (option.isError) {
                textWord.setTextColor(ContextCompat.getColor(itemView.context, R.color.red_ff532b))
                textWord.setFillColor(ContextCompat.getColor(itemView.context, R.color.red_fff0ec))
                textWord.setStrokeColor(ContextCompat.getColor(itemView.context, R.color.red_ff603b))
            } else {
                textWord.setTextColor(Color.WHITE)
                textWord.setFillColor(ContextCompat.getColor(itemView.context, R.color.origin_fba217))
                textWord.setStrokeColor(ContextCompat.getColor(itemView.context, R.color.origin_fba217))
            }
        } else {
            textWord.setTextColor(ContextCompat.getColor(itemView.context, R.color.black_323232))
            textWord.setFillColor(Color.WHITE)
            textWord.setStrokeColor(ContextCompat.getColor(itemView.context, R.color.black_c0c0c0))
        }
        // Disabled options lose their listener; fillData disables all options while a result is
        // shown.
        if (option.isEnable) {
            textWord.setOnClickListener {
                onClick(position)
            }
        } else {
            textWord.setOnClickListener(null)
        }
    }

    open fun onClick(position: Int) {
        multiCheck(position)
    }

    open fun checkChange() {
        // The blank count is read once here, and the listeners below keep this value.
        val spellSize = spellTextView.getSpellWordList().size
        if (needUseCompleteSpelling()) {
            completeSpellInput(spellSize)
        } else {
            optionInput(spellSize)
        }
    }

    private fun charFilter(
            s: CharSequence?
    ): Boolean {
        // matches() needs the whole input to be exactly one ASCII letter, so digits, symbols and
        // multi-character input are ignored.
        val p = Pattern.compile("[A-Za-z]")
        val m = p.matcher(s)
        return m.matches()
    }
    private fun completeSpellInput(spellSize: Int) {
        spellEditText?.apply {
            setInputListener(object : ObserverInputEditText.SimpleInputListener() {

                override fun inputText(s: CharSequence?) {
                    if (!charFilter(s)) return
                    setText(s)

                    // While there are fewer slots than blanks, an empty slot is appended and then
                    // the earliest empty slot is filled, so a letter first refills a cleared slot;
                    // e.g. with 3 blanks and slots ["a","  "], typing "b" gives ["a","b","  "].
                    // Once all slots exist, a letter goes only into a cleared slot.
                    if (spellBeanList.size == 0) {
                        spellBeanList.add(Option(content = "$s"))
                    } else if (spellSize > spellBeanList.size) {
                        spellBeanList.add(Option(content = "  "))
                        replaceWord(Option(content = "$s"))
                    } else if (spellSize == spellBeanList.size) {
                        replaceWord(Option(content = "$s"))
                    }
                    fillData()
                }

                override fun deleteEvent(beforeDeleteText: CharSequence?, deletedText: CharSequence?) {
                    super.deleteEvent(beforeDeleteText, deletedText)
                    // Delete scans from the end and clears only the last non-empty slot, leaving
                    // the list length unchanged.
                    for (i in spellBeanList.size - 1 downTo 0) {
                        val option = spellBeanList[i]
                        if (option.content != "  ") {
                            option.content = "  "
                            break
                        }
                    }
                    fillData()
                }


            })
        }
    }

    private fun optionInput(spellSize: Int) {

        setCheckChangeListener(object : CheckChangeListener {
            override fun stateChange(position: Int, option: Option) {
                if (option.isChecked) {

                    if (spellBeanList.size == 0) {
                        // Same filling scheme as typing, but the slot keeps option.position so it
                        // can later be matched back to its grid option.
                        spellBeanList.add(Option(content = option.content, position = option.position, isChecked = true))
                    } else if (spellSize > spellBeanList.size) {
                        spellBeanList.add(Option(content = "  ", position = -1, isChecked = false))
                        replaceWord(option)
                    } else if (spellSize == spellBeanList.size) {
                        replaceWord(option)
                    }

                } else {
                    // Unchecking clears every slot with the option's position back to an empty
                    // slot.
                    for (spellBean in spellBeanList) {
                        if (spellBean.position == option.position) {
                            spellBean.isChecked = false
                            spellBean.position = -1
                            spellBean.content = "  "
                        }
                    }
                }
                fillData()
            }
        })
    }

    open fun fillData() {
        // A null content is passed as an empty string.
        val words = spellBeanList.map { it.content ?: "" }
        Log.v(TAG, "fillData   words=$words  spellBeanList=$spellBeanList")


        spellTextView?.setFillData(words)

        if (spellTextView?.fillComplete() == true) {
            calculateErrorList()
            //填字结束后不允许再切换选项
            enableItemClick(false)
            // No wrong slots means the answer is accepted.
            if (errorPositionList.isEmpty()) {
                spellTextView?.correctWord()
                if (needPlayAudioAfterSpellComplete()) {
                    // The result is reported when playback ends or fails, so an audio error still
                    // moves on.
                    playVoice(getWordVoice(), object : AudioPlayCallBack {
                        override fun start() {

                        }

                        override fun end() {
                            checkResult(true)
                        }

                        override fun error() {
                            super.error()
                            checkResult(true)
                        }
                    })
                } else {
                    checkResult(true)
                }

            } else {
                checkResult(false)
                // Each wrong slot is marked in the text view; slots with a non-negative position
                // also flag their grid option so it redraws red.
                errorPositionList.forEach {
                    spellTextView?.errorWord(it)
                    val option = spellBeanList[it]
                    if (option.position >= 0) {
                        dataList.firstOrNull { d -> d.position == option.position }?.isError = true
                        adapter?.notifyDataSetChanged()
                    }
                }
                //delay1.2s填字结束后清空已填元素，恢复等待填字状态
                spellTextView?.postDelayed({
                    // 1.2s after a wrong answer the slots are cleared and the masked word is
                    // restored; options are clickable again 300ms later, 1.5s in total.
                    spellBeanList.clear()
                    spellTextView?.setWordData(fillWord)
                    spellTextView?.postDelayed({
                        enableItemClick(true)
                    }, 300)
                }, 1200)
            }
        }
    }

    /**
     * Indices of slots whose entry differs from spellWords, filled by calculateErrorList and read
     * in fillData.
     */
    private val errorPositionList = mutableListOf<Int>()
    private fun calculateErrorList() {
        val errorList = mutableListOf<String>()
        val spellWordList = spellTextView.getSpellWordList()
        errorPositionList.clear()
        spellWordList.forEachIndexed { index, s ->
            if (s != spellWords[index]) {
                errorPositionList.add(index)
                errorList.add(s)
            }
        }
        // If the wrong entries join to the whole expected word, the answer is accepted; e.g.
        // expected ["e","ee"] and filled ["ee","e"] both differ, but each joins to "eee".
        if (errorList.joinToString("") == spellWords.joinToString("")) {
            errorPositionList.clear()
        }
    }

    open fun replaceWord(option: Option) {
        // Fills only the first empty slot; if there is none, the list stays unchanged.
        for (i in 0 until spellBeanList.size) {
            val spellBean = spellBeanList[i]
            if (spellBean.content == "  ") {
                spellBean.content = option.content
                spellBean.position = option.position
                spellBean.isChecked = true
                spellBeanList[i] = spellBean
                break
            }
        }
    }

    override fun loadLocalOptionData(wordId: Long?) {
        // The word id is ignored; the current study word is loaded instead.
        getCurrStudyWord()
    }

    override fun bindOptionData(option: QuestionOption?) {
        LogHelper.i(Constant.LOG_STUDY + Constant.LOG_TOPIC, "bindOptionData optionString=$option")
        try {
            if (option?.first == null) {
                return
            }
            // Each option records its index in option.first before WordSortUtil reorders dataList,
            // so position still identifies it after sorting and fillData can match slots to
            // options.
            option.first?.forEachIndexed { index, optionData ->
                optionData.position = index
            }
            dataList.addAll(option.first ?: emptyList())
            WordSortUtil.wordSort(dataList)
        } catch (e: Exception) {
            LogHelper.e(Constant.LOG_STUDY + Constant.LOG_TOPIC, "bindOptionData error ${e.printStackTrace()}")
            e.printStackTrace()
        }
    }

    override fun resultAnimStart(isCorrect: Boolean) {
        super.resultAnimStart(isCorrect)

        // The keyboard is closed only after a correct complete spelling; after a wrong one it
        // stays open for the retry.
        if (needUseCompleteSpelling() && isCorrect) {
            if (spellEditText != null) {
                KeyboardUtils.collapseSoftInput(spellEditText)
            }
        }
    }

    override fun wordDetailDialogDismiss() {
        super.wordDetailDialogDismiss()

        if (spellEditText != null && needUseCompleteSpelling()) {
            // The keyboard reopens 200ms after the detail dialog closes in complete-spelling mode.
            KeyboardUtils.showSoftInput(spellEditText, 200)
        }
    }

    /**
     * 完整拼写模式，填充完单词后需要播放单词语音再进入下一题
     */
    open fun needPlayAudioAfterSpellComplete(): Boolean {
        return false
    }

    /**
     * Subclasses return true to switch to typed spelling; view creation, adapter setup, input and
     * keyboard handling all branch on it.
     */
    open fun needUseCompleteSpelling(): Boolean {
        return false
    }


    /**
     * spellList holds each option's span count (1 or 2), column is the grid width and space is the
     * gap in pixels between items.
     */
    inner class MyGridLayoutManager(
            context: Context,
            var spellList: List<Int>,
            column: Int,
            val space: Int

    ) : GridLayoutManager(context, column) {
        private var endRowStartPositionList = mutableListOf<Int>()
        private var totalSpaceCount = 0

        init {
            // Collects the positions on the last row: endRowWidth is the total span count rounded
            // down to a multiple of 4, and every item whose running total passes it is on the last
            // row. E.g. spans [1,2,1,1,2] total 7, so endRowWidth is 4; the running sums 1,3,4,5,7
            // put positions 3 and 4 on the last row. A total of 8 leaves the list empty.
            totalSpaceCount = getSpaceCount(spellList.size - 1)
            // 最后一行开始前已占用的格数
            val endRowWidth = totalSpaceCount / 4 * 4
            var spaceCount = 0
            spellList.indices.forEach {
                spaceCount += spellList[it]
                if (spaceCount > endRowWidth) {
                    endRowStartPositionList.add(it)
                }
            }

        }

        override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
            return RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT)
        }

        private fun getSpaceCount(position: Int): Int {
            var count = 0
            // Sums the spans of items 0 through position; position -1 (an empty list) gives 0.
            spellList.subList(0, position + 1).forEach { count += it }
            return count
        }

        override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
            super.onLayoutChildren(recycler, state)
            // Width of the last-row items plus one gap for each of them; e.g. two 200px items with
            // 30px gaps give 460, and in a 1000px grid they shift by (1000-460)/2 = 270.
            var itemViewSpaceCount = 0
            endRowStartPositionList.forEach {
                itemViewSpaceCount += recyclerView.getChildAt(it)?.width ?: 0
            }
            itemViewSpaceCount += endRowStartPositionList.size * space
            // 最后一行居中显示
            val spacePadding = (width - itemViewSpaceCount) / 2

            // Offsets are first reset on all children so a relayout does not keep shifts from an
            // earlier pass.
            for (i in 0 until childCount) {
                recyclerView.getChildAt(i)?.translationX = 0f
            }
            endRowStartPositionList.forEach {
                recyclerView.getChildAt(it)?.translationX = spacePadding.toFloat()
            }
        }
    }
}
