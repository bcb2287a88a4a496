/*
 * Runs a spelling question where the learner sees the word and hears it, then fills in the missing
 * letters in WordGapGillEditView. No answer view or options are used, and the view's success
 * callback alone drives checkResult. The expected answer is given to topicDataProvider as the
 * topic type value joined to the word. Three hints step up from the word image, to its paraphrase,
 * to a spelled example with audio. The soft keyboard is shown on resume and hidden on pause or on
 * a correct answer.
 */
package com.lanvavia.nnyc.module.study.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.bean.QuestionOption
import com.lanvavia.nnyc.data.local.database.model.WordModel
import com.lanvavia.nnyc.module.topic.TopicType
import com.lanvavia.nnyc.widget.CircularImageView
import com.lanvavia.nnyc.widget.HintView
import com.lanvavia.nnyc.widget.textview.WordGapGillEditView

/**
 * 看单词 听音 补齐单词
 */
class WordGapFillingFragment : BaseStudyViewFragment() {

    // Views are looked up from the fragment's root view on every access
    private val wordGapGillView get() = view!!.findViewById<WordGapGillEditView>(R.id.wordGapGillView)
    private val imageAudio get() = view!!.findViewById<CircularImageView>(R.id.imageAudio)
    private val hintView get() = view!!.findViewById<HintView>(R.id.hintView)

    override fun createQuestionView(): View? {
        // A null parent means the root's layout_ attributes from the XML are not applied at
        // inflation.
        return LayoutInflater.from(context).inflate(R.layout.layout_word_gap_fill, null)
    }

    /**
     * Returning null means there is no separate answer area; the gap-fill view serves as both
     * question and input.
     */
    override fun createAnswerView(): View? = null

    override fun bindViewData(wordModel: WordModel) {
        super.bindViewData(wordModel)
        val word = wordModel.word
        wordGapGillView.initWordView(word)

        imageAudio.setAudioUrl(getWordVoice())
        imageAudio.autoStartAnim()
        imageAudio.visibility = View.VISIBLE

        //将正确答案添加到答案列表中
        topicDataProvider?.correctAnswer("${TopicType.LISTEN_VOICE_SPELL_WORD_COMPLETE.type}_$word")
        // The image is loaded now but shown only by the first hint.
        hintView.setImage(getWordImage())

        // The callback is replaced on each bind. The keyboard is hidden only on success, so after
        // a wrong try the learner can keep typing.
        wordGapGillView.successCallback = { isSuccess, _ ->
            checkResult(isSuccess)
            if (isSuccess) {
                hideInput()
            }
        }
    }

    override fun bindOptionData(option: QuestionOption?) = Unit

    override fun bindAnswerData(answer: String?) = Unit

    override fun showFirstHint() {
        // With no image, only the tip appears and this hint adds nothing to the view.
        if (getWordImage().isNullOrBlank()) {
            showHintTip()
            return
        }
        // Unlike the later hints, hideAll is not called here, so anything already showing in the
        // hint view stays.
        transitionAnim(hintView.getHintRootView() as ViewGroup)
        hintView.hintTitleShow(true)
        hintView.hintImageShow(true)
    }

    override fun showSecondHint() {
        hintView.hideAll()
        transitionAnim(hintView.getHintRootView() as ViewGroup)
        hintView.hintTitleShow(true)
        hintView.setDescribe(getWordParaphrase())
        hintView.hintDescribeShow(true)
    }

    /**
     * This last hint spells out the English example, shows the audio icon and plays the example
     * audio at once.
     */
    override fun showThirdHint() {
        hintView.hideAll()
        transitionAnim(hintView.getHintRootView() as ViewGroup)
        hintView.hintTitleShow(true)
        hintView.hintAudioIconShow(true)
        hintView.setDescribe(getWordExampleSpell(getWordExampleEn()))
        hintView.hintDescribeShow(true)

        hintView.setAudio(getWordExampleVoice())
        hintView.playAudio()
    }

    override fun resultAnimFinish(isCorrect: Boolean) {
        // The input is cleared after the result animation whether the answer was right or wrong.
        wordGapGillView.reset()
    }

    override fun onResume() {
        super.onResume()
        // The keyboard comes up each time the fragment resumes, so the learner can type without
        // tapping the field.
        showInput()
    }

    override fun onPause() {
        super.onPause()
        hideInput()
    }

    /**
     * 弹出键盘
     */
    private fun showInput() {
        // Focus is taken first so that the input method attaches to this view.
        wordGapGillView.requestFocus()
        // This needs an attached fragment; with a null context the non-null cast throws.
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_IMPLICIT is a soft request that the system may decline.
        imm.showSoftInput(wordGapGillView, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * 隐藏键盘
     */
    private fun hideInput() {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The window token ties the request to this view's window, and flag 0 hides the keyboard
        // in every case.
        imm.hideSoftInputFromWindow(
            wordGapGillView.windowToken,
            0
        )
    }
}
