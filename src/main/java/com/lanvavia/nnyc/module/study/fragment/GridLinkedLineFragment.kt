/*
 * Runs a spelling question where the user drags a path through a grid of letter cells whose first
 * cell is already marked. bindQuestionData stores the grid size; initData then builds the grid
 * from the question word, reports the correct cell path and loads the cells into WordLockerView.
 * Each path change refills SpellTextView with the picked letters after the first cell and
 * recompares them with the expected letters. When the path reaches the word's length, the result
 * is checked; on a mistake the wrong cells turn red and the grid resets for another try.
 */
package com.lanvavia.nnyc.module.study.fragment

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.data.bean.QuestionData
import com.lanvavia.nnyc.data.bean.QuestionOption
import com.lanvavia.nnyc.data.local.database.model.WordModel
import com.lanvavia.nnyc.helper.WordHelper
import com.lanvavia.nnyc.module.topic.TopicType
import com.lanvavia.nnyc.utils.StringUtil
import com.lanvavia.nnyc.widget.CircularImageView
import com.lanvavia.nnyc.widget.HintView
import com.lanvavia.nnyc.widget.lockerview.CellBean
import com.lanvavia.nnyc.widget.lockerview.CellState
import com.lanvavia.nnyc.widget.lockerview.GridWordCreateArithmetic
import com.lanvavia.nnyc.widget.lockerview.OnPatternChangeListener
import com.lanvavia.nnyc.widget.lockerview.WordLockerView
import com.lanvavia.nnyc.widget.textview.SpellTextView

class GridLinkedLineFragment : BaseOptionsFragment() {

    companion object {
        private const val TAG = "GridLinkedLineFragment"
    }

    /**
     * Kept from bindViewData so showFirstHint can show the image only when one exists.
     */
    private var wordImageUrl: String? = null
    /**
     * Grid size comes from the question's ext data and stays 0 when that data is missing.
     */
    private var rowCount = 0
    private var columnCount = 0
    /**
     * Cell index of the pre-marked first letter, from the grid generator; it is marked again after
     * each failed attempt.
     */
    internal var firstPointPosition = 0

    /**
     * Letters the user must supply, compared with the selection minus its first cell.
     */
    internal var spellWords = ""
    /**
     * First character of the word plus spellWords; its length is the number of cells that ends an
     * attempt.
     */
    internal var rightWord = ""
    /**
     * Indexes in the first of each pair count positions in spellWords, not in the cell path.
     */
    internal var errorWords: List<Pair<Int, String>> = ArrayList()
    /**
     * Path size from the previous callback, so a shrinking path still refreshes the shown letters.
     */
    internal var lastCount = 0

    override fun bindOptionData(option: QuestionOption?) {
    }

    override fun createQuestionView(): View? {
        return LayoutInflater.from(appContext).inflate(R.layout.question_word_grid_linked_line, null)
    }

    override fun createAnswerView(): View? {
        return null
    }

    override val adapterItemViewId: Int get() {
        return 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    override fun bindViewData(wordModel: WordModel) {
        view!!.findViewById<CircularImageView>(R.id.imageAudio).setAudioUrl(getWordVoice())
        view!!.findViewById<CircularImageView>(R.id.imageAudio).autoStartAnim()

        view!!.findViewById<TextView>(R.id.textDescribe).paint.isFakeBoldText = true
        view!!.findViewById<TextView>(R.id.textDescribe).text = WordHelper.getParaphraseAndProperty(wordModel)

        wordImageUrl = getWordImage(wordModel.image)

        view!!.findViewById<HintView>(R.id.hintView).setImage(wordImageUrl)

        view!!.findViewById<SpellTextView>(R.id.spellTextView).setNormalTextColor(ContextCompat.getColor(context!!, R.color.black_4f4f4f))

        view!!.findViewById<WordLockerView>(R.id.wordLockerView).setOnPatternChangedListener(object : OnPatternChangeListener {
            override fun onChange(selectedList: ArrayList<CellBean>) {

                val contentList = selectedList.map {
                    "${it.content}"
                }
                val fillList = contentList.toMutableList()

                // When the path shrinks, the fill is refreshed even down to one cell so removed
                // letters vanish; a growing path only refreshes once it holds a letter beyond the
                // given first one.
                if (lastCount > contentList.size) {
                    fillList.removeAt(0) // 前端显示，少一个填充角标

                    errorWords = StringUtil.findDifferentString(spellWords, fillList.joinToString(""))

                    view!!.findViewById<SpellTextView>(R.id.spellTextView)?.setFillData(fillList)
                } else if (contentList.size > 1) {
                    fillList.removeAt(0) // 前端显示，少一个填充角标

                    errorWords = StringUtil.findDifferentString(spellWords, fillList.joinToString(""))

                    view!!.findViewById<SpellTextView>(R.id.spellTextView)?.setFillData(fillList)
                }
                // For example, a first letter plus four letters to fill needs five cells; input is
                // then disabled while the result is shown.
                if (selectedList.size == rightWord.length) {
                    view!!.findViewById<WordLockerView>(R.id.wordLockerView).isEnabled = false
                    val correctState = errorWords.isEmpty()
                    checkResult(correctState)
                    if (!correctState) {
                        errorWords.forEach { pair ->
                            val error = pair.first

                            // Index 2 in the spelled letters is therefore the cell at
                            // selectedList[3].
                            val position = error + 1 // 首个字母被占位显示了，所以+1

                            val cell = selectedList[position]

                            view!!.findViewById<SpellTextView>(R.id.spellTextView).errorWord(error)
                            view!!.findViewById<WordLockerView>(R.id.wordLockerView).updateCellState(
                                cell.position,
                                CellState.ERROR.state, true
                            )
                        }

                        // The red cells stay visible for 1.2 s, then the path clears and the first
                        // cell is marked again; input returns 100 ms later.
                        view!!.findViewById<ScrollView>(R.id.scrollView)?.postDelayed({
                            view?.findViewById<WordLockerView>(R.id.wordLockerView)?.clearCheckedState()
                            view?.findViewById<WordLockerView>(R.id.wordLockerView)?.firstWordHint(firstPointPosition)
                            view?.findViewById<ScrollView>(R.id.scrollView)?.postDelayed({
                                view?.findViewById<WordLockerView>(R.id.wordLockerView)?.isEnabled = true
                            }, 100L)
                        }, 1200L)
                    } else {
                        view!!.findViewById<SpellTextView>(R.id.spellTextView)?.correctWord()
                    }
                }
                lastCount = contentList.size
            }
        })
    }

    override val topicType: TopicType
        get() = TopicType.GRID_LINK_LINE

    private fun initData() {
        // With no word, nothing is built and the grid keeps its layout default.
        val word: String = questionData?.word ?: ""

        if (word.isEmpty()) {
            return
        }

        // The letters to fill come from the regex extraction, and SpellTextView gets the word with
        // those parts replaced by "*".
        val realWords = StringUtil.extractMessageByRegular(word).joinToString("")

        spellWords = realWords

        rightWord = word.substring(0, 1) + StringUtil.extractMessageByRegular(word).joinToString("")

        view!!.findViewById<SpellTextView>(R.id.spellTextView).setWordData(StringUtil.replaceMessageByRegular(word, "*"))

        // Uses the grid size stored by bindQuestionData, so that call must come first.
        val gridWordCreateArithmetic = GridWordCreateArithmetic(rowCount, columnCount)

        gridWordCreateArithmetic.createWords(rightWord)
        val dataList = gridWordCreateArithmetic.convertWordCharsToList()
        firstPointPosition = gridWordCreateArithmetic.getFirstPointPosition()

        // The answer key is the topic type followed by the correct cell positions, each joined
        // with "_".
        topicDataProvider?.correctAnswer("${topicType.type}_${gridWordCreateArithmetic.getCorrectPointList().joinToString("_")}")

        // Input stays off while cells load and the first cell is highlighted, then turns on 100 ms
        // later.
        view!!.findViewById<WordLockerView>(R.id.wordLockerView).isEnabled = false

        view!!.findViewById<WordLockerView>(R.id.wordLockerView).setData(dataList, rowCount, columnCount)

        view!!.findViewById<WordLockerView>(R.id.wordLockerView).firstWordHint(firstPointPosition, true)

        view!!.findViewById<ScrollView>(R.id.scrollView).postDelayed({
            view?.findViewById<WordLockerView>(R.id.wordLockerView)?.isEnabled = true
        }, 100L)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the grid's child views when the fragment's view is torn down.
        view!!.findViewById<WordLockerView>(R.id.wordLockerView).removeAllViews()
    }

    override fun bindQuestionData(question: QuestionData?) {
        super.bindQuestionData(question)
        // A missing ext gives a 0 grid size.
        rowCount = question?.ext?.lineRow ?: 0
        columnCount = question?.ext?.lineColumn ?: 0
    }

    override fun loadLocalOptionData(wordId: Long?) {
        // This question has no option list (bindOptionData is empty), so only the current word is
        // loaded.
        getCurrStudyWord()
    }

    override fun showFirstHint() {
        val hintView = view!!.findViewById<HintView>(R.id.hintView)
        transitionAnim(hintView?.getHintRootView())
        hintView?.hintTitleShow(true)
        // The first example's English text is used; with no examples this passes null.
        hintView?.setDescribe(getWordExampleSpell(wordModel?.examples?.firstOrNull()?.en))
        hintView?.hintDescribeShow(true)
        hintView?.hintAudioIconShow(true)
        hintView?.hintImageShow(!wordImageUrl.isNullOrBlank())
        hintView?.setAudio(getWordExampleVoice())
        hintView?.playAudio()
        // 滚动到底部
        view!!.findViewById<ScrollView>(R.id.scrollView)?.postDelayed({
            view?.findViewById<ScrollView>(R.id.scrollView)?.fullScroll(ScrollView.FOCUS_DOWN)
        }, 100L)
        view!!.findViewById<ScrollView>(R.id.scrollView)?.postDelayed({
            view?.findViewById<ScrollView>(R.id.scrollView)?.fullScroll(ScrollView.FOCUS_UP)
        }, 2000L)
    }

    override fun showSecondHint() {
        val hintView = view!!.findViewById<HintView>(R.id.hintView)
        // Clears the first hint's content before showing the phonetic spelling and the word audio.
        hintView?.hideAll()
        transitionAnim(hintView?.getHintRootView())
        hintView?.hintTitleShow(true)
        hintView?.setDescribe(getWordSoundMark())
        hintView?.hintDescribeShow(true)
        hintView?.hintAudioIconShow(true)
        hintView?.setAudio(getWordVoice())
        hintView?.playAudio()
    }

}
