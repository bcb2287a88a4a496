/*
 * Base for fragments that show one study question for one word. When the view is created it reads
 * the current step from topicDataProvider, parses the step's question JSON with Gson and passes
 * question, options and answer to subclass hooks. It also asks TopicViewModel for the word record,
 * and when that LiveData delivers, wordModel is stored and bindViewData is called.
 * topicDataProvider must be set before onViewCreated, because every step, task and word lookup
 * goes through it and a null provider leaves them all null. Audio goes through AudioPlayHelper,
 * which is stopped and released when the view is destroyed.
 */
package com.lanvavia.nnyc.module.topic

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

import com.lanvavia.nnyc.common.Constant.LOG_STUDY
import com.lanvavia.nnyc.common.Constant.LOG_TOPIC
import com.lanvavia.nnyc.common.extension.toJson
import com.lanvavia.nnyc.data.bean.QuestionData
import com.lanvavia.nnyc.data.bean.QuestionOption
import com.lanvavia.nnyc.data.local.database.model.StudyTurnModel
import com.lanvavia.nnyc.data.local.database.model.StudyWordModel
import com.lanvavia.nnyc.data.local.database.model.WordModel
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType
import com.lanvavia.nnyc.helper.AudioPlayCallBack
import com.lanvavia.nnyc.helper.AudioPlayHelper
import com.lanvavia.nnyc.log.LogHelper
import com.google.gson.Gson
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

@Instrumented
abstract class BaseTopicFragment : Fragment() {

    /**
     * Assigned in onViewCreated, so calling queryStudyWordModel or bindQuestionData before that
     * throws, as the property is lateinit.
     */
    private lateinit var topicViewModel: TopicViewModel

    /**
     * Replaced by each non-null value from studyWordLiveData and by getCurrStudyWord.
     */
    var currStudyWord: StudyWordModel? = null

    var questionData: QuestionData? = null

    var wordModel: WordModel? = null

    var topicDataProvider: TopicDataProvider? = null

    /**
     * Set once in onViewCreated and never cleared here, so bindView binds nothing until the view
     * exists.
     */
    private var isViewCreated = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewCreated = true
        // The factory builds a TopicViewModel with no arguments, and the provider hands back the
        // same instance for this fragment on later calls.
        topicViewModel =
                ViewModelProviders.of(this, object : ViewModelProvider.Factory {
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        return TopicViewModel() as T
                    }
                }).get(TopicViewModel::class.java)
        val wordStep = getWordStep()
        LogHelper.i(
            LOG_STUDY + LOG_TOPIC, "start study word" +
                    " id=${wordStep?.id} wordId=${wordStep?.wordId} wordType=${wordStep?.wordType}" +
                    " stepType=${wordStep?.stepType} questionType=${wordStep?.questionType}" +
                    " operate=${wordStep?.operate} rule=${wordStep?.rule}"
        )
        // initQuestion starts the word lookup, whose observer binds once the word arrives; the
        // bindView call below covers a wordModel that was set before the view was created.
        initQuestion(wordStep?.question)
        bindAnswerData(wordStep?.answer)
        bindView()
        observer()
    }

    private fun bindView() {
        if (isViewCreated) {
            wordModel?.run {
                bindViewData(this)
            }
        }
    }

    open fun bindViewData(wordModel: WordModel) {
    }

    open fun isShowHint(): Boolean = true

    private fun observer() {
        topicViewModel.studyWordLiveData.observe(this, Observer {
            // Null emissions are ignored, so currStudyWord keeps its last value.
            it?.run {
                currStudyWord = it
            }
        })
    }

    fun queryStudyWordModel(
        taskId: Long?,
        bookId: Long?, wordId: Long?
    ) {
        // Nothing is queried when taskId is null, while bookId and wordId are passed on even if
        // null.
        taskId?.run {
            topicViewModel.queryStudyWordModel(this, bookId, wordId)
        }
    }

    fun finishStudyTopicStep(errorCount: Int) {
        topicDataProvider?.finishStudyTopicStep(errorCount)
    }

    fun finishReadAfterStep(score: Int) {
        topicDataProvider?.finishReadAfterStep(score)
    }

    fun playVoice(url: String?, onPlayCallback: AudioPlayCallBack? = null) {
        // A null url is ignored; otherwise it is parsed into a Uri and played like the overload
        // below.
        url?.run { AudioPlayHelper.play(Uri.parse(this), onPlayCallback) }
    }

    fun playVoice(uri: Uri?, onPlayCallback: AudioPlayCallBack? = null) {
        uri?.run { AudioPlayHelper.play(this, onPlayCallback) }
    }

    open fun stopVoice() {
        AudioPlayHelper.stop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Playback is stopped before the helper is released, so audio started from this fragment
        // ends with its view.
        stopVoice()
        AudioPlayHelper.release()
    }

    protected fun getWordStep(): StudyTurnModel? {
        return topicDataProvider?.getStudyWordStep()
    }

    protected fun getCurrStudyWord() {
        currStudyWord = topicDataProvider?.getStudyWord()
    }

    open fun startStudyState() {

    }

    open fun stopStudyState() {

    }

    open fun initQuestion(question: String?) {
        LogHelper.i(
            LOG_STUDY + LOG_TOPIC,
            "initQuestion questionString=${question}"
        )
        // A null question string makes Gson return null, so questionData becomes null and both
        // bind hooks receive null.
        questionData = Gson().fromJson<QuestionData>(question, QuestionData::class.java)
        bindQuestionData(questionData)
        bindOptionData(questionData?.option)
    }

    /**
     * 是否主功能学习
     */
    fun isMainStudy(): Boolean {
        // The task's studyType is compared with STUDY's type; with no provider or task, the left
        // side is null.
        return topicDataProvider?.getStudyWordTask()?.studyType ==
                StudyTaskType.STUDY.type
    }

    /**
     * 是否打卡学习
     */
    fun isPunchStudy(): Boolean {
        return topicDataProvider?.getStudyWordTask()?.studyType ==
                StudyTaskType.WORK_PUNCH_REVIEW.type
    }

    /**
     * 返回学习书籍ID
     * 主功能学习时返回课本ID，其他情况返回null
     */
    private fun getNewStudyBookId(): Long? {
        return when {
            isMainStudy() -> topicDataProvider?.getStudyWordTask()?.bookId
            else -> null
        }
    }

    open fun bindQuestionData(questionData: QuestionData?) {
        LogHelper.i(
            LOG_STUDY + LOG_TOPIC,
            "bindQuestionData questionData=${questionData.toJson()}"
        )
        val bookId = getNewStudyBookId()
        // If queryWordInfo returns null, no observer is added and wordModel stays unset. Each
        // delivery replaces wordModel, checks it, then binds.
        topicViewModel.queryWordInfo(bookId, getWordStep()?.wordId)?.observe(this, Observer {
            LogHelper.i(
                LOG_STUDY + LOG_TOPIC,
                "bindQuestionData wordModel=${it.toJson()}"
            )
            wordModel = it
            checkWordInfo(questionData)
            bindView()
        })
    }

    private fun checkWordInfo(questionData: QuestionData?) {
        // A missing model or id counts as 0; for example, a wordModel whose id is null gives
        // wordId 0 and triggers the report below.
        val wordId = if (wordModel == null || wordModel?.id == null) 0L else wordModel?.id!!
        val questionWord = questionData?.word
        if (wordId <= 0) {
            val studyWord = topicDataProvider?.getStudyWord()
            LogHelper.i(
                LOG_STUDY + LOG_TOPIC,
                "checkWordInfo query null word id=${wordId} studyWordId= ${studyWord?.wordId}"
            )
            // The missing word is reported without throwing, and the caller still calls bindView,
            // which binds nothing while wordModel is null.
            LogHelper.postExceptionMessage(IllegalArgumentException("查不到单词信息(${wordModel?.wordId}-${questionWord})"))
        }
    }


    /**
     * Called with the step's raw answer string, possibly null, before bindView runs.
     */
    abstract fun bindAnswerData(answer: String?)

    abstract fun bindOptionData(option: QuestionOption?)

    /**
     * Each lifecycle override below calls super first and then passes the same event to VdsAgent.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        VdsAgent.onFragmentHiddenChanged(this, hidden)
    }

    override fun onPause() {
        super.onPause()
        VdsAgent.onFragmentPause(this)
    }

    override fun onResume() {
        super.onResume()
        VdsAgent.onFragmentResume(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser)
    }

}
