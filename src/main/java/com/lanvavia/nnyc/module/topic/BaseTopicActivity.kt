/*
 * Runs one word study session screen. It reads a task id from the launching intent, asks a
 * per-activity BaseTopicViewModel to start that task, and reacts to its live data. The started
 * task is stored and used to load words, each word list emission asks for the next step, and each
 * step is handed to the subclass through bindPageData. Page parts report step completions through
 * TopicDataProvider; these are counted during main study and forwarded to the view model. A
 * finished task goes to studyResult.
 */
package com.lanvavia.nnyc.module.topic

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle

import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.data.local.database.model.StudyTaskModel
import com.lanvavia.nnyc.data.local.database.model.StudyTurnModel
import com.lanvavia.nnyc.data.local.database.model.StudyWordModel
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType
import com.lanvavia.nnyc.helper.AudioPlayHelper
import com.lanvavia.nnyc.module.viewmodel.BaseTopicViewModel

abstract class BaseTopicActivity : BaseActivity(), TopicDataProvider {

    abstract fun studyResult(taskModel: StudyTaskModel)

    abstract fun bindPageData(turnStep: StudyTurnModel)

    open fun bindReviewWordCount(reviewWordCount: Int?) {

    }

    open fun bindNewWordCount(newWordCount: Int?) {

    }

    /**
     * Set from the "task_id" intent extra in onCreate, which yields 0 when the extra is absent.
     */
    private var taskId: Long? = 0
    private var studyTaskModel: StudyTaskModel? = null

    /**
     * 学习新词的数量
     */
    var newStudyNum: Int = 0

    /**
     * 复习的新词的数量
     */
    var mainStudyNum: Int = 0

    /**
     * 开始学习时间
     */
    var startStudyTime = 0L

    /**
     * The factory ignores modelClass and builds a BaseTopicViewModel; ViewModelProviders keeps one
     * instance per activity, so every observer below shares it.
     */
    val baseTopicViewModel: BaseTopicViewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return BaseTopicViewModel() as T
            }
        }).get(BaseTopicViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        taskId = intent.getLongExtra("task_id", 0L)
        // Observers are registered before the load starts so that values posted by
        // startStudyWordTask reach this activity.
        bindDataSource()
        loadData()
    }

    override fun onResume() {
        super.onResume()
        // Reset on each resume, so the time is measured from the latest return to the screen.
        startStudyTime = System.currentTimeMillis()
    }

    override fun onDestroy() {
        super.onDestroy()
        AudioPlayHelper.release()
    }

    private fun loadData() {
        baseTopicViewModel.startStudyWordTask(taskId)
    }

    private fun bindDataSource() {

        // Null values are ignored; a non-null task starts loading its words.
        baseTopicViewModel.getStartTaskLiveData().observe(this, Observer {
            it?.run {
                loadNeedStudyWord(it)
            }
        })

        baseTopicViewModel.studyStepLiveData.observe(this, Observer {
            it?.run {
                startStudyPage(it)
            }
        })

        baseTopicViewModel.getFinishStudyWordLiveData().observe(this, Observer {
            it?.let {
                studyResult(it)
            }
        })

        baseTopicViewModel.getReviewWordChangeLiveData().observe(this, Observer { count ->
            bindReviewWordCount(count)
        })

        baseTopicViewModel.getNewWordChangeLiveData().observe(this, Observer { count ->
            bindNewWordCount(count)
        })

    }

    fun exitStudy() {
        baseTopicViewModel.exitStudy()
    }

    private fun loadNeedStudyWord(taskModel: StudyTaskModel) {
        studyTaskModel = taskModel
        loadStudyWord()
    }

    /**
     * 加载需要学习的单词
     */
    private fun loadStudyWord() {
        baseTopicViewModel.loadStudyWord(studyTaskModel)
        // Each emission of the word list asks the view model for the next step, which then arrives
        // through studyStepLiveData.
        baseTopicViewModel.studyWordsLiveData.observe(this, Observer {
            baseTopicViewModel.loadStudyWordStep()
        })
    }

    /**
     * 启动学习页面
     */
    private fun startStudyPage(turnStep: StudyTurnModel) {
        bindPageData(turnStep)
    }

    /**
     * 判断是否是主要的学习任务 当前是否是新词的学习 而不是复习
     */
    fun isMainStudy(): Boolean {
        val studyType = studyTaskModel?.studyType
        // With no task loaded yet, studyType is null and the result is false.
        return studyType != null && studyType == StudyTaskType.STUDY.type
    }

    fun isPunchStudy(): Boolean {
        val studyType = studyTaskModel?.studyType
        return studyType != null && studyType == StudyTaskType.WORK_PUNCH_REVIEW.type
    }

    override fun finishStudyTopicStep(errorCount: Int) {
        if (isMainStudy()) {
            // Counted only for main study; the error count goes to the view model unchanged.
            mainStudyNum++
        }
        baseTopicViewModel.finishStudyTopicStep(errorCount)
    }

    override fun finishReadAfterStep(listenScore: Int) {
        if (isMainStudy()) {
            // The score is not sent to the view model here. The current step is changed in place
            // to the detail read-after type and bound again, and finishReadAfterDetailStep later
            // reports the score.
            newStudyNum++
        }
        val step = getStudyWordStep()
        // If no step has been posted yet, nothing is bound.
        step?.let {
            it.listenScore = listenScore
            it.questionType = TopicType.SEE_WORD_DETAIL_READ_AFTER.type
            bindPageData(it)
        }
    }

    override fun finishReadAfterDetailStep(listenScore: Int) {
        baseTopicViewModel.finishReadAfterStep(listenScore)
    }

    override fun finishNewStudyFilter(allIds: List<Long>, selectedIds: List<Long>) {
        baseTopicViewModel.finishNewStudyFilter(allIds, selectedIds)
    }

    override fun getStudyWordTask(): StudyTaskModel? {
        return baseTopicViewModel.getStartTaskLiveData().value
    }

    override fun getStudyWordStep(): StudyTurnModel? {
        return baseTopicViewModel.studyStepLiveData.value
    }

    override fun getStudyWord(): StudyWordModel? {
        val studyStep = getStudyWordStep()
        // With no current step, a null word id is passed on.
        return baseTopicViewModel.getCurrentStudyWord(studyStep?.wordId)
    }
}
