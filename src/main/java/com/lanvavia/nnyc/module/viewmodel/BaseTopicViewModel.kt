/*
 * Runs a word-study session backed by the local database. startStudyWordTask observes the task and
 * loadStudyWord observes its words, and each publishes to the screen only while its observe flag
 * is set. loadStudyWordStep then builds or resumes a turn with one question per word, taken from
 * each word's next step, and posts the first unfinished question. Each answer or filter result
 * marks its turn question learned and, through checkTurnStudyFinish, either posts the next
 * question or closes the turn. Closing the turn writes word scores and next steps, deletes the
 * turn, and re-arms word observation. When no words remain, the task is flagged for reporting.
 */
package com.lanvavia.nnyc.module.viewmodel

import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.lanvavia.nnyc.app.RequestDateProvider
import com.lanvavia.nnyc.common.Constant
import com.lanvavia.nnyc.data.bean.OperateData
import com.lanvavia.nnyc.data.bean.RuleData
import com.lanvavia.nnyc.data.local.database.NnycDatabase
import com.lanvavia.nnyc.data.local.database.model.StudyStepModel
import com.lanvavia.nnyc.data.local.database.model.StudyTaskModel
import com.lanvavia.nnyc.data.local.database.model.StudyTaskState
import com.lanvavia.nnyc.data.local.database.model.StudyTurnModel
import com.lanvavia.nnyc.data.local.database.model.StudyWordModel
import com.lanvavia.nnyc.data.local.database.model.state.StudyState
import com.lanvavia.nnyc.data.local.database.model.state.WordType
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType
import com.lanvavia.nnyc.helper.StudyHelper
import com.lanvavia.nnyc.log.LogHelper
import com.lanvavia.nnyc.module.topic.TopicType
import com.google.gson.Gson

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 单词学习任务、轮次与题目流程
 */
class BaseTopicViewModel : ViewModel() {

    /**
     * Gets the task only on the first emission after taskNeedObserve is set, so later database
     * writes to the task do not restart the screen.
     */
    private val startTaskLiveData = MediatorLiveData<StudyTaskModel>()
    /**
     * Latest task from the database; every DAO call below uses its id, or 0 when it is null, so
     * startStudyWordTask must have delivered a task before the turn methods run.
     */
    private var currStudyTask: StudyTaskModel? = null

    /**
     * Its value is the in-memory word list. getCurrentStudyWord searches it, and turn results
     * change those objects before they are saved.
     */
    var studyWordsLiveData = MediatorLiveData<List<StudyWordModel>>()
    /**
     * Holds the current question, which is the first entry of unLearnTurns, or null when none is
     * left.
     */
    var studyStepLiveData = MutableLiveData<StudyTurnModel>()

    private val finishStudyWordLiveData = MutableLiveData<StudyTaskModel>()
    private val newWordChangeLiveData = MutableLiveData<Int>()
    private val reviewWordChangeLiveData = MutableLiveData<Int>()

    /**
     * Step id mapped to step model for the current turn. It is filled from the words' next steps
     * or from saved turns, and written back when the turn ends.
     */
    private var turnWordSteps: MutableMap<Long, StudyStepModel> = mutableMapOf()
    /**
     * Turn questions not yet finished; the first one is the question on screen.
     */
    private var unLearnTurns: MutableList<StudyTurnModel> = mutableListOf()

    fun getStartTaskLiveData(): MediatorLiveData<StudyTaskModel> = startTaskLiveData
    fun getFinishStudyWordLiveData(): MutableLiveData<StudyTaskModel> = finishStudyWordLiveData

    fun getNewWordChangeLiveData(): MutableLiveData<Int> = newWordChangeLiveData
    fun getReviewWordChangeLiveData(): MutableLiveData<Int> = reviewWordChangeLiveData

    /**
     * Rule value that means a word's study path is over; correctRule and errorRule are compared
     * against it.
     */
    val STEP_END = "END"

    //开始学习时间戳
    private var startTime = 0L
    private fun setStartStudyTime() {
        // Baseline for getStudyTime; reset whenever a task starts being observed.
        startTime = RequestDateProvider.getRequestServerTimeStamp()
    }

    //获取本次学习时间
    private fun getStudyTime(): Long {
        // Elapsed time since the last mark, using server time, e.g. start 1000 and now 4000 gives
        // 3000.
        val nowTimeStamp = RequestDateProvider.getRequestServerTimeStamp()
        val studyTime = nowTimeStamp - startTime
        // Moves the mark forward so a second call only counts time after this one and no time is
        // added twice.
        startTime = nowTimeStamp
        // A backward clock step gives a negative difference; it is returned as 0 so studyTime
        // never shrinks.
        return if (studyTime < 0L) 0 else studyTime
    }

    //task liveData是否需要监听更新
    private var taskNeedObserve = true
    fun setTaskObserve(observe: Boolean) {
        // Setting true lets the next task emission reach startTaskLiveData again.
        taskNeedObserve = observe
    }

    //word liveData是否需要监听更新
    private var wordNeedObserve = true
    fun setWordObserve(observe: Boolean) {
        wordNeedObserve = observe
    }

    //监听学习任务
    fun startStudyWordTask(studyTaskId: Long?) {
        println("println: startStudyWordTask   studyTaskId=$studyTaskId ===========")
        if (studyTaskId == null) return
        setStartStudyTime()
        // When the database or DAO is null, nothing is observed and no counts are published.
        NnycDatabase.userDatabase?.studyTaskDao()?.queryStudyTask(studyTaskId)?.let {
            startTaskLiveData.addSource(it) { task ->
                if (task != null) {
                    currStudyTask = task
                    println("println: startStudyWordTask  addSource  state=${task.state} ===========")
                    LogHelper.i(Constant.LOG_STUDY + Constant.LOG_TOPIC, "-------startStudyWordTask -------")
                    printTaskLog(task)
                    // A task already flagged for reporting, for example after studyFinish, goes
                    // straight to the report path instead of being shown.
                    if (task.state == StudyTaskState.NEED_REPORT.value) {
                        println("println: startStudyWordTask  studyResult  REPORT ===========")
                        studyResult()
                    } else {
                        // Publishes once per enable. The remaining-count updates below run on
                        // every emission and are clamped at 0, e.g. 10 new words with 12 finished
                        // gives 0.
                        if (taskNeedObserve) {
                            println("println: startStudyWordTask  liveData  ===========")
                            startTaskLiveData.value = task
                            taskNeedObserve = false
                        }

                        //新词剩余数量
                        newWordChangeLiveData.value = ((task.newWordCount ?: 0) - (task.finishNewWordCount
                                ?: 0)).coerceAtLeast(0)

                        //复习剩余数量
                        reviewWordChangeLiveData.value = ((task.reviewWordCount ?: 0) - (task.finishReviewWordCount
                                ?: 0)).coerceAtLeast(0)
                    }
                }
            }
        }
    }

    //监听学习单词
    fun loadStudyWord(studyTask: StudyTaskModel?) {
        println("println: loadStudyWord   studyTaskId=${studyTask?.id} ===========")
        if (studyTask == null || studyTask.id == null) return
        // Safe after the null check above; the id selects the words to observe.
        val studyTaskId = studyTask.id!!
        NnycDatabase.userDatabase?.studyWordDao()?.queryStudyWordLiveData(studyTaskId)?.let {
            studyWordsLiveData.addSource(it) { allWordList ->
                if (allWordList == null) return@addSource
                println("println: loadStudyWord  addSource  ===========")
                // Only the first list after wordNeedObserve is set is published. Turn-closing code
                // sets the flag again so the next database emission carries fresh next steps.
                if (wordNeedObserve) {
                    println("println: loadStudyWord  liveData  ===========")
                    studyWordsLiveData.value = allWordList
                    wordNeedObserve = false
                    LogHelper.i(Constant.LOG_STUDY + Constant.LOG_TOPIC, "-------loadNeedStudyWord-------")
                    printWordLog(allWordList, "allWordList=")
                }
            }
        }
    }

    //监听轮训单词
    fun loadStudyWordStep() {
        // No words left, or none loaded yet, means the session ends here rather than building an
        // empty turn.
        if (studyWordsLiveData.value.isNullOrEmpty()) {
            println("println: loadStudyWordStep  studyFinish ===========")
            studyFinish()
            return
        }

        // Database reads must not run on the main thread, so turn building runs in a background
        // coroutine.
        GlobalScope.launch {
            // Resumes a turn left unfinished earlier; an empty result means the last turn was
            // closed.
            unLearnTurns = NnycDatabase.userDatabase?.studyTurnDao()?.queryUnlearnTurnSteps(currStudyTask?.id
                    ?: 0)?.toMutableList()
                    ?: mutableListOf()
            println("println: loadStudyWordStep  unLearnTurns=$unLearnTurns ===========")
            //若上一轮次全部完成则重新开始新一轮
            if (unLearnTurns.isNullOrEmpty()) {
                // Builds a fresh turn from each word's nextStep and saves one turn row per step.
                findWordStudySteps()
                saveTurnSteps()
                println("println: loadStudyWordStep  saveTurnSteps  unLearnTurns=$unLearnTurns ===========")
            }
            //从数据库中重新获取当前轮次还未完成的题目
            if (turnWordSteps.isNullOrEmpty()) {
                println("println: loadStudyWordStep  turnWordSteps is null ===========")
                // Happens when saved turns were found but the step map is empty, e.g. a new view
                // model resuming a turn; the map is rebuilt from the turns' step ids.
                findWordStudyStepsByStepId()
            }
            LogHelper.i(Constant.LOG_STUDY + Constant.LOG_TOPIC, "-------loadNeedStudyWordStep-------")

            printStepLog(unLearnTurns)
            // Posts the first unfinished turn, or null when none exists.
            startStudyTurnStep()
        }
    }

    //查询每个单词的学习内容--根据wordId,type,nextStepType
    private fun findWordStudySteps() {
        // Clearing first keeps steps from an earlier turn out of the new one.
        turnWordSteps.clear()
        for (word in studyWordsLiveData.value ?: emptyList()) {
            val stepModel = NnycDatabase.userDatabase?.studyStepDao()?.queryWordStepByStepType(currStudyTask?.id
                    ?: 0, word.wordId
                    ?: 0, word.nextStep ?: "")
            // Words whose next step has no matching step row get no question in this turn.
            val stepId = stepModel?.id ?: continue
            turnWordSteps[stepId] = stepModel
        }
    }

    //查询每个单词的学习内容--根据wordId,type,stepId
    private fun findWordStudyStepsByStepId() {
        for (turn in unLearnTurns) {
            // Looks up each turn's step by id so the end-of-turn update can write step results
            // back.
            val stepModel = NnycDatabase.userDatabase?.studyStepDao()?.queryWordStepByStepId(
                    currStudyTask?.id ?: 0, turn.wordId ?: 0, turn.stepId
                    ?: 0)
            val stepId = stepModel?.id ?: continue
            turnWordSteps[stepId] = stepModel
        }
    }

    //开启新的学习轮次
    private fun saveTurnSteps() {
        // The saved rows replace the list, so questions come from the step map in its iteration
        // order.
        unLearnTurns.clear()
        for (wordStep in turnWordSteps) {
            val turnStepModel = buildTurnStepModel(wordStep.value)
            val id = NnycDatabase.userDatabase?.studyTurnDao()?.addOrUpdateTurnStep(turnStepModel)
            // Stores the DAO-returned id so later updates of this turn hit the same row.
            turnStepModel.id = id
            unLearnTurns.add(turnStepModel)
        }
    }

    //读后复述对话
    fun finishReadAfterStep(listenScore: Int) {
        studyStepLiveData.value?.let {
            // The listen score is stored on the turn and copied to the word when the turn closes.
            it.listenScore = listenScore
            // This step is always recorded as correct; errorCount is 0.
            finishWordTopicStep(0, it)
        }
    }

    //完成当前学习题目
    fun finishStudyTopicStep(errorCount: Int) {
        // Does nothing when no question is current.
        studyStepLiveData.value?.let {
            finishWordTopicStep(errorCount, it)
        }
    }

    //结束某个类型的学习题目
    private fun finishWordTopicStep(errorCount: Int, turnStep: StudyTurnModel) {
        GlobalScope.launch {
            //单词当前题目结果的nextStep
            val stepRule = getStepRule(turnStep)
            //更新当前单词结果
            val studyWord = getCurrentStudyWord(turnStep.wordId)
            // Chosen only to decide whether the word's path ends now; the word's nextStep is set
            // when the whole turn closes.
            val nextRule: String?
            if (errorCount > 0) {//错误
                // Errors on SEE_WORD_IS_OK are not accumulated; the turn's errorCount is only kept at
                // one or more so the turn result also follows the error rule, and the answer
                // still follows the error rule.
                if (turnStep.questionType != TopicType.SEE_WORD_IS_OK.type) {
                    // Errors add up across attempts on the same question, e.g. 1 earlier plus 2
                    // now gives 3.
                    turnStep.errorCount += errorCount
                } else {
                    turnStep.errorCount = turnStep.errorCount.coerceAtLeast(1)
                }
                nextRule = stepRule.errorRule
            } else {//正确
                nextRule = stepRule.correctRule
            }
            // Marked learned even when answered wrongly; the error is kept in errorCount for the
            // turn result.
            turnStep.status = StudyState.LEARNED.status
            // Saving the turn, counting a finished word and checking the turn happen in one
            // transaction, so checkTurnStudyFinish reads the row just saved.
            NnycDatabase.userDatabase?.runInTransaction(Runnable {
                NnycDatabase.userDatabase?.studyTurnDao()?.addOrUpdateTurnStep(turnStep)
                //学习流程结束,则更新taskModel当前数量
                if (nextRule == STEP_END) updateTaskWordCount(studyWord)
                //检测当前轮次所有题目是否已经学习完成
                checkTurnStudyFinish()
            })
        }
    }

    /**
     * 更新新词过滤选择的结果
     * allIds :当前轮次的新词单词wordId
     * selectedIds :勾选的单词wordId
     */
    fun finishNewStudyFilter(allIds: List<Long>, selectedIds: List<Long>) {
        GlobalScope.launch {
            // Equal sizes mean every open question is a filter question; otherwise filter and
            // learning questions are mixed in this turn.
            if (unLearnTurns.size == allIds.size) {
                finishOnlyFilterStep(selectedIds)//仅过滤题目
            } else {
                finishMixFilterStep(allIds, selectedIds)//过滤+学习题目混合
            }
        }
    }

    /**
     * Routes each filtered word directly by writing its nextStep, instead of waiting for the turn
     * to close.
     */
    private fun finishOnlyFilterStep(selectedIds: List<Long>) {
        println("println: finishOnlyFilterStep ===========")
        val needUpdateStudyWords = mutableListOf<StudyWordModel>()//更新状态,位置
        unLearnTurns.forEach { turn ->
            //单词当前题目结果的nextStep
            val stepRule = getStepRule(turn)
            val studyWord = getCurrentStudyWord(turn.wordId ?: 0L)
            //勾选的直接跳过过滤题目
            if (selectedIds.contains(turn.wordId)) {
                // A checked word takes the correct path.
                studyWord?.nextStep = stepRule.correctRule
            } else {//未勾选,则直接路由到题目初始化新词的step
                // An unchecked word takes the error path, which leads to the new-word learning
                // steps.
                studyWord?.nextStep = stepRule.errorRule
            }
            //单词下一步结束,标记已完成
            if (studyWord?.nextStep == STEP_END) {
                studyWord?.status = StudyState.LEARNED.status
                // A word whose path ends here is marked learned and counted right away.
                updateTaskWordCount(studyWord)
            }
            // All turn rows are marked learned, so a later query finds no unfinished turn and a
            // new one is built.
            turn.status = StudyState.LEARNED.status
            studyWord?.let { needUpdateStudyWords.add(it) }
        }
        // Does not call checkTurnStudyFinish; re-arming wordNeedObserve lets the updated words be
        // published again.
        NnycDatabase.userDatabase?.runInTransaction(Runnable {
            NnycDatabase.userDatabase?.studyTurnDao()?.updateTurnSteps(unLearnTurns.toList())
            NnycDatabase.userDatabase?.studyWordDao()?.updateStudyWords(needUpdateStudyWords)
            //通知studyWord数据更新,重新准备学习
            wordNeedObserve = true
        })
    }

    /**
     * Records the filter answers as turn errors and leaves routing to updateCurrentTurnResult,
     * because other questions in this turn are still open.
     */
    private fun finishMixFilterStep(allIds: List<Long>, selectedIds: List<Long>) {
        println("println: finishMixFilterStep ===========")
        //未勾选必须学习
        val mustStudyIds = allIds.filter { !selectedIds.contains(it) }
        //必学单词
        val mustStudySteps = unLearnTurns.filter { mustStudyIds.contains(it.wordId) }
        //勾选的直接跳过
        val skipStudySteps = unLearnTurns.filter { selectedIds.contains(it.wordId) }
        mustStudySteps.forEach { must ->
            must.errorCount = 1
            must.status = StudyState.LEARNED.status
            // An unchecked word counts as wrong, so an END error rule finishes it now, e.g. allIds
            // [1,2,3] with [2] checked makes words 1 and 3 must-study.
            if (getStepRule(must).errorRule == STEP_END) updateTaskWordCount(getCurrentStudyWord(must.wordId))
        }
        skipStudySteps.forEach { skip ->
            skip.errorCount = 0
            skip.status = StudyState.LEARNED.status
            // A checked word counts as correct, so it finishes now if its correct rule is END.
            if (getStepRule(skip).correctRule == STEP_END) updateTaskWordCount(getCurrentStudyWord(skip.wordId))
        }
        val allFilters = mutableListOf<StudyTurnModel>()
        allFilters.addAll(mustStudySteps)
        allFilters.addAll(skipStudySteps)
        // Only the filter rows are saved, then the remaining learning questions are checked in the
        // same transaction.
        NnycDatabase.userDatabase?.runInTransaction(Runnable {
            NnycDatabase.userDatabase?.studyTurnDao()?.updateTurnSteps(allFilters.toList())
            //检测当前轮次所有题目是否已经学习完成
            checkTurnStudyFinish()
        })
    }

    //检测当前轮次所有题目是否已经学习完成
    internal fun checkTurnStudyFinish() {
        // Reads every turn row of the task, finished or not, because a closed turn needs all of
        // them.
        val turnSteps = NnycDatabase.userDatabase?.studyTurnDao()?.queryTurnSteps(currStudyTask?.id
                ?: 0)
        turnSteps?.let { list ->
            this.unLearnTurns = list.filter {
                val state = it.status ?: StudyState.NORMAL.status
                // A null status counts as NORMAL; only statuses from NORMAL up to, but not
                // including, LEARNED remain open.
                state in StudyState.NORMAL.status until StudyState.LEARNED.status
            }.toMutableList()

            //继续学习当前轮次新词
            if (hasUnLearnTurnSteps()) {
                // Posts the next open question.
                startStudyTurnStep()
            } else {//本轮单词已完成则更新单词结果
                // No open question left closes the turn with the full row list.
                updateCurrentTurnResult(turnSteps)
            }
        }
    }

    //本轮次完成,则更新单词状态,位置sort
    private fun updateCurrentTurnResult(turnSteps: List<StudyTurnModel>) {
        println("println: updateCurrentTurnResult  ===========")
        val needUpdateWords = mutableListOf<StudyWordModel>()
        for (turn in turnSteps) {
            //单词当前题目结果的规则
            val stepRule = getStepRule(turn)
            //更新当前单词结果
            val studyWord = getCurrentStudyWord(turn.wordId)
            //题目错误个数
            val turnError = turn.errorCount
            // A turn with no errors moves the word along its correct path.
            if (turnError <= 0) {//正确
                studyWord?.nextStep = stepRule.correctRule
            } else {//轮次错误
                // The see-word questions and their filter variant change neither score nor error
                // count, but still follow the error path below.
                if (turn.questionType != TopicType.SEE_WORD_IS_OK.type && turn.questionType != TopicType.SEE_WORD_IS_OK_FILTER.type) {
                    //题目总错误分
                    val errorScore = getStepOperate(turn).errorScore ?: 0
                    // e.g. errorScore -2 with 3 turn errors and score 5 gives max(5 - 6, 0) = 0.
                    val totalErrorScore = errorScore * turnError
                    if (studyWord != null) {
                        studyWord.score = (studyWord.score + totalErrorScore).coerceAtLeast(0)
                        studyWord.errorCount = studyWord.errorCount + turnError
                    }
                }
                //识记周期未完成注意位置,只有错误位置才需要更新sort
                studyWord?.sort = RequestDateProvider.getRequestServerTimeStamp()
                //单词初始化位置为识记周期的下一轮位置
                studyWord?.nextStep = stepRule.errorRule
            }
            // Copied for every turn row, so a later row for the same word overwrites an earlier
            // one.
            studyWord?.listenScore = turn.listenScore

            //单词下一步结束,标记已完成
            if (studyWord?.nextStep == STEP_END) {
                studyWord?.status = StudyState.LEARNED.status
            }
            studyWord?.let {
                needUpdateWords.add(it)
            }

            // Step errors add up across turns for ordinary questions; the see-word types reset
            // them to 0.
            val stepId = turn.stepId ?: 0L
            //总错误次数
            val stepErrorCount = turnWordSteps[stepId]?.errorCount ?: 0
            if (turn.questionType == TopicType.SEE_WORD_IS_OK.type || turn.questionType == TopicType.SEE_WORD_IS_OK_FILTER.type) {
                turnWordSteps[stepId]?.errorCount = 0
            } else {
                turnWordSteps[stepId]?.errorCount = stepErrorCount + turnError
            }
            //step标记完成
            turnWordSteps[stepId]?.state = StudyState.LEARNED.status
        }
        // Steps are saved, turn rows deleted and words saved together, so the next
        // loadStudyWordStep starts a new turn from the updated next steps.
        NnycDatabase.userDatabase?.runInTransaction(Runnable {
            //更新step结果
            NnycDatabase.userDatabase?.studyStepDao()?.updateStudySteps(turnWordSteps.values.toList())
            //删除当轮次所有step内容
            NnycDatabase.userDatabase?.studyTurnDao()?.deleteTurnStepsByTaskId(currStudyTask?.id ?: 0)
            // Words changed above are the in-memory objects from studyWordsLiveData.
            NnycDatabase.userDatabase?.studyWordDao()?.updateStudyWords(needUpdateWords)
            //通知studyWord数据更新,重新准备学习
            wordNeedObserve = true
        })
    }

    //开启学习
    private fun startStudyTurnStep() {
        println("println: startStudyTurnStep  ===========")
        // The first open turn is the question shown.
        val stepModel = unLearnTurns.firstOrNull()
        LogHelper.i(Constant.LOG_STUDY + Constant.LOG_TOPIC, "-------startStudyWordStep-------")
        printStepLog(stepModel, "studyWordId=${stepModel?.wordId} ")
        // postValue is used because this runs from a background coroutine or a database
        // transaction.
        studyStepLiveData.postValue(stepModel)
    }

    //结束学习,通知提交结果
    private fun studyFinish() {
        println("println: studyFinish  state=${currStudyTask?.state} ===========")
        // Skips tasks already flagged, so time is not appended twice.
        if ((currStudyTask?.state ?: 0) >= StudyTaskState.NEED_REPORT.value) return
        GlobalScope.launch {
            // Appends the session time before saving it with the new state. When the observed task
            // emits again, startStudyWordTask sends it to studyResult.
            appendTaskTime()
            //更新当前任务为需要上报
            NnycDatabase.userDatabase?.studyTaskDao()?.updateStudyTaskState(
                    currStudyTask?.id ?: 0,
                    StudyTaskState.NEED_REPORT.value,
                    RequestDateProvider.getRequestServerTimeStamp(),
                    currStudyTask?.studyTime ?: 0)
        }
    }

    fun exitStudy() {
        LogHelper.i("${Constant.LOG_STUDY}${Constant.LOG_TOPIC}:", "exitStudy currentStudyTask=" + currStudyTask)
        // Time is added on the calling thread; the coroutine then saves the whole task only if it
        // has an id.
        appendTaskTime()
        GlobalScope.launch {
            currStudyTask?.id?.let {
                NnycDatabase.userDatabase?.studyTaskDao()?.addOrUpdateStudyTask(currStudyTask)
            }
        }
    }

    /**
     * 更新已学习的单词数量
     */
    internal fun updateTaskWordCount(studyWord: StudyWordModel?) {
        println("println: updateTaskWordCount  studyWord=$studyWord ===========")
        // A null word also counts as a review word, since its wordType is not the new-word type.
        if (studyWord?.wordType != WordType.NEW_WORD.type) {//复习单词
            // The in-memory count is raised first and the same value is then written, so memory
            // and database agree.
            currStudyTask?.let { it.finishReviewWordCount = (it.finishReviewWordCount ?: 0) + 1 }
            NnycDatabase.userDatabase?.studyTaskDao()?.updateFinishReviewWordCount(
                    currStudyTask?.id ?: 0,
                    currStudyTask?.finishReviewWordCount ?: 0)
        } else {//新词
            currStudyTask?.let { it.finishNewWordCount = (it.finishNewWordCount ?: 0) + 1 }
            NnycDatabase.userDatabase?.studyTaskDao()?.updateFinishNewWordCount(
                    currStudyTask?.id ?: 0,
                    currStudyTask?.finishNewWordCount ?: 0)
        }
    }

    //初始化某个题目类型的学习状态
    private fun buildTurnStepModel(stepModel: StudyStepModel?): StudyTurnModel {
        // The id is left null so the DAO assigns one. The status starts at NORMAL, and question,
        // operate and rule are stored as JSON.
        return StudyTurnModel(
                null,
                currStudyTask?.id,
                stepModel?.id,
                stepModel?.wordId,
                stepModel?.word,
                stepModel?.wordType,
                stepModel?.stepType,
                StudyState.NORMAL.status,
                stepModel?.questionType,
                StudyHelper.toJson(stepModel?.question),
                StudyHelper.toJson(stepModel?.operate),
                stepModel?.answer,
                StudyHelper.toJson(stepModel?.rule)
        )
    }

    //获取该step的规则
    internal fun getStepRule(step: StudyTurnModel): RuleData {
        // Converts the turn's stored rule to RuleData through a JSON round trip.
        return Gson().fromJson(StudyHelper.toJson(step.rule), RuleData::class.java)
    }

    //获取该step的分数规则
    private fun getStepOperate(step: StudyTurnModel): OperateData {
        // Same round trip for the score data that supplies errorScore.
        return Gson().fromJson(StudyHelper.toJson(step.operate), OperateData::class.java)
    }

    //当前轮次是否还有未完成的题目
    private fun hasUnLearnTurnSteps(): Boolean {
        return unLearnTurns.isNullOrEmpty().not()
    }

    //是否是新词
    private fun isNewWord(studyWord: StudyWordModel): Boolean {
        // A null wordType counts as not new.
        return studyWord.wordType != null && studyWord.wordType == WordType.NEW_WORD.type
    }

    //是否是主线学习任务
    private fun isMainStudy(studyType: Int?): Boolean {
        // A null type counts as not the main study type.
        return studyType != null && studyType == StudyTaskType.STUDY.type
    }

    //获取当前单词结果对象
    fun getCurrentStudyWord(wordId: Long?): StudyWordModel? {
        // Returns the first word with that wordId, or null when the list is not loaded or has no
        // such word.
        return studyWordsLiveData.value?.firstOrNull {
            it.wordId == wordId
        }
    }

    //本次学习完成，跳转至报告页面
    private fun studyResult() {
        // Both flags are turned off so further database emissions do not restart the session after
        // the report.
        taskNeedObserve = false
        wordNeedObserve = false
        finishStudyWordLiveData.postValue(currStudyTask)
    }


    //记录本次学习时间
    private fun appendTaskTime() {
        currStudyTask?.let {
            // getStudyTime resets its mark, so each call adds only time since the previous one.
            it.studyTime = (it.studyTime ?: 0) + getStudyTime()
        }
        LogHelper.i("${Constant.LOG_STUDY}${Constant.LOG_TOPIC}:", "appendTaskTime time=" + currStudyTask?.studyTime)
    }


    //输出studyTask调试信息
    private fun printTaskLog(task: StudyTaskModel) {
        LogHelper.i("${Constant.LOG_STUDY}${Constant.LOG_TOPIC}:----------", "taskId=${task.id} type=${task.studyType} review=${task.reviewId} studyCount=${task.studyCount}")
    }

    //输出step调试信息(当前不输出)
    private fun printStepLog(step: StudyTurnModel?, key: String = "") {
    }

    //输出step调试信息
    private fun printStepLog(list: List<StudyTurnModel>?) {
        // Writes one log line per turn with its step, ids, status and word type.
        list?.let {
            for (step in list) {
                LogHelper.i("${Constant.LOG_STUDY}${Constant.LOG_TOPIC}:----------", "\n step=${step.stepType} id=${step.id} wordId=${step.wordId} state=${step.status} wordType=${step.wordType}\n")
            }
        }
    }



    //输出studyWord调试信息(当前不输出)
    private fun printWordLog(word: StudyWordModel?, key: String = "") {
    }

    //输出studyWord调试信息
    private fun printWordLog(list: List<StudyWordModel>?, key: String = "") {
        list?.let {
            for (word in list) {
                LogHelper.i("${Constant.LOG_STUDY}${Constant.LOG_TOPIC} $key:----------", "\n word id=${word.id} wordId=${word.wordId} state=${word.status}  score=${word.score} sort=${word.sort} score=${word.score}\n")
            }
        }
    }

}
