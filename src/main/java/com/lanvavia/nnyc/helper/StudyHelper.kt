/*
 * A singleton that keeps the selected study book and unit, formats word example text, chooses
 * audio by voice preference and stores daily study tasks. Most database work runs on GlobalScope
 * coroutines that call package-level functions of the same name, so callers get results through
 * callbacks rather than return values. addTodayStudyTask and processStudyData run on the calling
 * thread: the first finds or creates today's task row and the second writes its words and steps,
 * which need that row's id, so that order is required. Both read the stored book and unit, so
 * setStudyBookAndUnit should come first for STUDY and WORK_PUNCH_REVIEW tasks.
 */
package com.lanvavia.nnyc.helper

import android.arch.lifecycle.MediatorLiveData
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

import api.ApiExecutor

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.app.RequestDateProvider
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.common.extension.showFailureToast
import com.lanvavia.nnyc.data.local.database.NnycDatabase
import com.lanvavia.nnyc.data.local.database.model.StudyStepModel
import com.lanvavia.nnyc.data.local.database.model.StudyTaskModel
import com.lanvavia.nnyc.data.local.database.model.StudyTaskState
import com.lanvavia.nnyc.data.local.database.model.StudyWordModel
import com.lanvavia.nnyc.data.local.database.model.WordModel
import com.lanvavia.nnyc.data.local.database.model.state.StudyState
import com.lanvavia.nnyc.data.local.disk.Preference
import com.lanvavia.nnyc.data.remote.StudyApi
import com.lanvavia.nnyc.data.remote.StudyData
import com.lanvavia.nnyc.data.remote.StudyRuleData
import com.lanvavia.nnyc.data.remote.StudyStepData
import com.lanvavia.nnyc.data.remote.StudyWordData
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType
import com.lanvavia.nnyc.module.topic.TopicType
import com.google.gson.Gson
import com.growingio.android.sdk.collection.GrowingIO

import java.util.Calendar
import java.util.regex.Pattern

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Desc: 学习模块工具类
 */
object StudyHelper {

    /**
     * Declared as a var, so the whole MediatorLiveData can be replaced; observers attached to the
     * old instance would not see values posted to a new one.
     */
    var todayStudyTaskLiveData = MediatorLiveData<Pair<Boolean, StudyTaskModel?>>()

    private val gson = Gson()
    /**
     * Falls back to an empty string when no user id is stored, so DAO queries never receive a null
     * user.
     */
    internal val userId get() = Preference.userId ?: ""
    /**
     * Kept in memory only; addTodayStudyTask reads these for STUDY and WORK_PUNCH_REVIEW tasks and
     * turns null into 0.
     */
    private var studyBookId: Long? = null
    private var studyUnitId: Long? = null
    /**
     * Starting score given to each new StudyWordModel in addStudyWord.
     */
    const val wordTotalScore = 10

    fun getStudyBookId(): Long? {
        return studyBookId
    }

    fun setStudyBookId(studyBookId: Long?) {
        this.studyBookId = studyBookId
    }

    fun getStudyUnitId(): Long? {
        return studyUnitId
    }

    fun setStudyUnitId(studyUnitId: Long?) {
        this.studyUnitId = studyUnitId
    }

    /**
     * Unlike the single setters, a null argument keeps the current value, so this cannot clear a
     * selection; setStudyBookId(null) can.
     */
    fun setStudyBookAndUnit(bookId: Long?, unitId: Long?) {
        if (bookId != null) {
            StudyHelper.studyBookId = bookId
        }
        if (unitId != null) {
            StudyHelper.studyUnitId = unitId
        }
    }

    /**
     * 保存sync返回的 studyTaskModel
     */
    fun saveStudyTaskOnSync(studyTask: StudyTaskModel) {
        // Returns before the save finishes and reports no completion or failure.
        GlobalScope.launch { com.lanvavia.nnyc.helper.saveStudyTaskOnSync(studyTask) }
    }

    /**
     * 播放错误声音
     */
    fun playWrongVoice() {
        AudioPlayHelper.playRaw(R.raw.wrong)
    }

    /**
     * 播放正确声音
     */
    fun playCorrectVoice() {
        AudioPlayHelper.playRaw(R.raw.right)
    }

    /**
     * 获取图片地址，过滤空字符串，null 返回 空字符串
     */
    fun getImagePath(url: String?): String? {
        // Declared nullable but never returns null: both null and "" become "".
        return if (url.isNullOrEmpty()) "" else url
    }

    /**
     * 获取音频地址，过滤空字符串，null 返回 空字符串
     */
    fun getAudioPath(url: String?): String? {
        return if (url.isNullOrEmpty()) "" else url
    }

    /**
     * 根据 属性 k值 判断是否是 单词组
     *
     * 单词词组
     */
    fun isWordGroup(word: WordModel?): Boolean {
        // Only the first paraphrase entry's k is checked; a null word or an empty list gives
        // false.
        return word?.paraphrase?.firstOrNull()?.k == "phrase"
    }

    /**
     * 根据 属性 k值 判断是否是 单词组
     *
     * 单词词组
     */
    fun isWordGroup(property: String?): Boolean {
        return property == "phrase"
    }

    /**
     * 根据传入的例句判断是html还是普通字符串进行解析
     *
     * @param example 单词例句
     */
    fun getWordExample(example: String?): Spanned {
        return if (example?.contains("<font") == true) {
            formatHtml(example)
        } else {
            getWordExampleText(example)
        }
    }

    /**
     * 处理带有@的例句，超过两个@取所有的
     */
    private fun getWordExampleText(wordExampleText: String?): SpannableStringBuilder {
        return changeAtContentColor(wordExampleText ?: "")
    }


    // 改变指定位置颜色
    private fun changeAtContentColor(content: String): SpannableStringBuilder {
        val list = ArrayList<Pair<Int, Int>>()
        // The ranges in list are measured in the stripped string that findAtPosition returns, so
        // the spans line up with the shown text.
        val s = findAtPosition(content, list)
        val spannableStringBuilder = SpannableStringBuilder(s)
        list.forEach {
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(getColorValue(R.color.app_main_color)),
                it.first,
                it.second,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannableStringBuilder
    }

    // 查找要设颜色的位置，并把去掉@
    private fun findAtPosition(str: String, list: ArrayList<Pair<Int, Int>>): String {
        var content = str
        // [^@]* stops each match at the next @, so "@a@ @b@" gives two pairs rather than one long
        // match.
        val matcher = Pattern.compile("(@[^@]*@)").matcher(content)
        while (matcher.find()) {
            val oldString = matcher.group()
            // The index is taken from the updated content because each earlier pair has lost two @
            // characters; for "a @bc@ d @ef@" the ranges are (2,4), then (7,9) in "a bc d ef". The
            // end index, index + length - 2, is the exclusive end after both markers are removed.
            val index = content.indexOf(oldString)
            val length = matcher.group().length
            list.add(Pair(index, index + length - 2))
            val newString = oldString.substring(1, oldString.length - 1)
            content = content.replaceFirst(oldString, newString)

        }
        return content
    }

    /**
     * 根据偏好设置，选择合适的发音地址
     *
     * @param ukUrl 单词英音地址
     * @param usUrl 单词美音地址
     */
    fun chooseVoice(ukUrl: String?, usUrl: String?): String? {
        // Preference.voice true selects the UK address, otherwise the US one; a null or empty
        // address becomes "".
        return if (Preference.voice)
            getAudioPath(ukUrl)
        else
            getAudioPath(usUrl)
    }

    fun toJson(data: Any?): String? {
        if (data == null) {
            return null
        }
        // Strings are returned unchanged because Gson would wrap them in quotes, e.g. a becomes
        // "a".
        if (data is String) {
            return data
        }
        return gson.toJson(data)
    }

    /**
     * 重置本地当前背诵数据
     */
    fun resetLocalReviewPlanData(reviewPlanId: Long?, callback: (() -> Unit)? = null) {
        // Null, zero and negative ids return at once, and the callback is never invoked.
        if ((reviewPlanId ?: 0) <= 0) {
            return
        }
        GlobalScope.launch { com.lanvavia.nnyc.helper.resetLocalReviewPlanData(reviewPlanId, callback) }
    }

    /**
     * 删除本地任务相关数据
     * 任务单词，任务步骤，任务记录
     */
    fun deleteStudyTaskData(taskId: Long?, isDeleteTask: Boolean = true, callback: (() -> Unit)? = null) {
        // Null, zero and negative ids return at once; the callback is not invoked.
        if ((taskId ?: 0) <= 0) {
            return
        }
        GlobalScope.launch { com.lanvavia.nnyc.helper.deleteStudyTaskData(taskId, isDeleteTask, callback) }
    }

    /**
     * 清楚本地学习数据
     */
    fun clearStudyData() {
        GlobalScope.launch { com.lanvavia.nnyc.helper.clearStudyData() }
    }

    internal fun getTodayTimeRange(): Pair<Long, Long> {
        val date = Calendar.getInstance()
        // The server timestamp is in seconds, so it is scaled to milliseconds for Calendar and
        // divided back; on a normal day end - begin is 86399, with boundaries in the device's
        // default time zone.
        date.timeInMillis = RequestDateProvider.getRequestServerTimeStamp() * 1000
        date[Calendar.HOUR_OF_DAY] = 0
        date[Calendar.MINUTE] = 0
        date[Calendar.SECOND] = 0
        date[Calendar.MILLISECOND] = 0
        val begin = date.timeInMillis / 1000
        date[Calendar.HOUR_OF_DAY] = 23
        date[Calendar.MINUTE] = 59
        date[Calendar.SECOND] = 59
        date[Calendar.MILLISECOND] = 999
        val end = date.timeInMillis / 1000
        return Pair(begin, end)
    }

    fun queryBookName(bookId: Long, callback: (String) -> Unit) {
        GlobalScope.launch { com.lanvavia.nnyc.helper.queryBookName(bookId, callback) }
    }

    /**
     * 查询今天任务
     */
    fun queryTodayStudyTask(bookId: Long?, studyUnitId: Long?) {
        // With no user database open, nothing is queried.
        val nnycDatabase = NnycDatabase.userDatabase ?: return
        GlobalScope.launch { QueryTodayStudyTask(nnycDatabase, bookId, studyUnitId).run() }
    }

    /**
     * 查询今天任务， （查 最新的一个），查询正在学习中的任务
     */
    fun queryTodayStudyingTask(taskType: StudyTaskType, reviewId: Long, callback: ((StudyTaskModel?) -> Unit)?) {
        GlobalScope.launch { QueryTodayStudyingTask(reviewId, taskType, callback).run() }
    }

    /**
     * 根据 reviewId 查询正在背诵的记录
     */
    fun queryReviewStudyingTask(taskType: StudyTaskType, reviewId: Long, callback: ((StudyTaskModel?) -> Unit)?) {
        GlobalScope.launch { com.lanvavia.nnyc.helper.queryReviewStudyingTask(reviewId, taskType, callback) }
    }

    /**
     * 获取今天最新的学习工作 数据
     */
    fun getStudyData(studyType: StudyTaskType?, isGenerate: Int = 0, reviewId: Long? = 0, callback: ((StudyTaskModel) -> Unit)? = null) {
        // The handler gets STUDY when studyType is null, calls the callback only for a non-null
        // model, and failures show a toast.
        val apiCall = StudyApi.getStudyData(isGenerate, studyType, reviewId)
        ApiExecutor.executeOnAsync(apiCall, StudyDataResultToken())
            .successCallback(StudyDataResultHandler(studyType ?: StudyTaskType.STUDY) { it?.let { callback?.invoke(it) } })
            .showFailureToast()
    }

    /**
     * 保存 今天最新的学习工作 数据
     */
    internal fun saveTodayStudyData(studyData: StudyData?, callback: ((StudyTaskModel) -> Unit)?) {
        // A null studyData does nothing and the callback is never called; only STUDY type records
        // learnRule as a GrowingIO people variable.
        if (studyData != null) {
            if (studyData.studyType == StudyTaskType.STUDY.type) {
                GrowingIO.getInstance().setPeopleVariable("main_study_procedure", studyData.learnRule)
            }
            GlobalScope.launch { com.lanvavia.nnyc.helper.saveTodayStudyData(studyData, callback) }
        }
    }

    /**
     * 添加新的任务 至 本地数据
     *
     * @return 返回值: 是否需要生成新的任务UI（重新就绪任务），得到今天的 task model
     */

    internal fun addTodayStudyTask(
        studyData: StudyData?,
        studyRuleData: StudyRuleData?
    ): Pair<Boolean?, StudyTaskModel?> {
        // Either input null gives (null, null); callers must handle a null flag as well as a null
        // model.
        if (studyData == null || studyRuleData == null) {
            return Pair(null, null)
        }
        val taskModel: StudyTaskModel?
        val taskTimeRange = getTodayTimeRange()
        val bookId: Long
        val unitId: Long
        // STUDY and WORK_PUNCH_REVIEW tasks are matched by book, unit and reviewId within today's
        // range; other types by reviewId alone, with book and unit stored as 0.
        if (studyData.studyType == StudyTaskType.STUDY.type || studyData.studyType == StudyTaskType.WORK_PUNCH_REVIEW.type) {
            bookId = studyBookId ?: 0
            unitId = studyUnitId ?: 0
            taskModel = NnycDatabase.userDatabase?.studyTaskDao()?.queryStudyTaskByStartTime(
                userId, bookId, unitId, studyData.reviewId ?: 0,
                taskTimeRange.first, taskTimeRange.second,
                studyData.studyType
            )
        } else {
            bookId = 0
            unitId = 0
            taskModel = NnycDatabase.userDatabase?.studyTaskDao()?.queryReviewTaskByStartTime(
                userId, studyData.reviewId ?: 0,
                taskTimeRange.first, taskTimeRange.second,
                studyData.studyType
            )
        }
        println("println: addTodayStudyTask  taskId=${taskModel?.id ?: 0} ===========")
        // A new row starts in START state with the server timestamp, and its id comes from the
        // DAO, null when no database is open; an existing task is reset to START and saved. Both
        // branches return true.
        if (taskModel == null) {
            val newModel = StudyTaskModel(
                null, userId, bookId, unitId,
                studyData.newWordNum, studyData.reviewWordNum,
                0, 0,
                RequestDateProvider.getRequestServerTimeStamp(), null,
                StudyTaskState.START.value,
                studyData.studyType,
                studyData.reviewId
            )
            newModel.id = NnycDatabase.userDatabase?.studyTaskDao()?.addOrUpdateStudyTask(newModel)
            return Pair(true, newModel)
        } else {
            taskModel.state = StudyTaskState.START.value
            NnycDatabase.userDatabase?.studyTaskDao()?.addOrUpdateStudyTask(taskModel)
            return Pair(true, taskModel)
        }
    }


    /**
     * 处理 工作任务数据
     * 保存 工作数据中的 单词信息
     * 保存 工作数据中的 单词步骤信息
     *    如果是 FILTER, 修改 ANSWER 为单词列表
     */

    internal fun processStudyData(studyTask: StudyTaskModel, studyData: StudyData) {
        // Each rule entry's word is stored once and gets one step for every item in its list, with
        // the entry's start as the word's next step.
        val studyWords = studyData.ruleList
        studyWords?.forEach { it ->
            val nextStep = it.start
            it.list?.forEach { wordStep ->
                addWordStep(studyTask, wordStep, it.word, nextStep)
            }
        }
        // Runs after all steps are written; each SEE_WORD_IS_OK_FILTER step of this task gets as
        // answer the JSON of all filter steps' word ids, e.g. filter steps for words 5 and 9 both
        // get "[5,9]". A null task id queries with 0.
        val filterSteps = NnycDatabase.userDatabase?.studyStepDao()?.queryWordStepsByQuestionType(
            studyTask.id ?: 0, TopicType.SEE_WORD_IS_OK_FILTER.type
        ) ?: emptyList()
        val wordIds = filterSteps.map { it.wordId }
        filterSteps.forEach { it.answer = toJson(wordIds) }
        if (filterSteps.isNotEmpty()) {
            NnycDatabase.userDatabase?.studyStepDao()?.updateStudySteps(filterSteps)
        }
    }

    private fun addWordStep(studyTask: StudyTaskModel, wordStep: StudyStepData, studyWordData: StudyWordData?, nextStep: String?) {
        // The step is skipped when the word cannot be stored or the task has no id.
        val studyWord = addStudyWord(studyTask, studyWordData, nextStep) ?: return
        val taskId = studyTask.id ?: return
        // Question, operate and rule are stored as JSON text; answer starts null and is filled
        // later only for filter steps.
        val stepModel = StudyStepModel(
            null, taskId, studyWord.id,
            studyWordData?.wordId, studyWordData?.word, studyWordData?.wordType,
            wordStep.stepType, wordStep.questionType, toJson(wordStep.question), toJson(wordStep.operate), null,
            toJson(wordStep.rule), 0, 0, 0, RequestDateProvider.getRequestServerTimeStamp()
        )
        NnycDatabase.userDatabase?.studyStepDao()?.addOrUpdateStudyStep(stepModel)
    }

    private fun addStudyWord(studyTask: StudyTaskModel, studyWordData: StudyWordData?, nextStep: String?): StudyWordModel? {
        val taskId = studyTask.id ?: return null
        studyWordData ?: return null
        val bookId = studyWordData.bookId ?: return null
        val unitId = studyWordData.unitId ?: 0
        val wordId = studyWordData.wordId ?: return null
        // An existing row for the same task, book and word is reused, so several steps of one word
        // share it and nextStep applies only on creation. A null unit becomes 0, but a null book
        // or word id drops the word.
        var studyWordModel = NnycDatabase.userDatabase?.studyWordDao()?.queryStudyWord(taskId, bookId, wordId)
        val id = studyWordModel?.id ?: 0
        if (id <= 0) {
            studyWordModel = StudyWordModel(
                null, taskId, bookId, unitId, wordId,
                studyWordData.word, nextStep, StudyState.NORMAL.status, RequestDateProvider.getRequestServerTimeStamp(), studyWordData.wordType, wordTotalScore
            )
            studyWordModel.id = NnycDatabase.userDatabase?.studyWordDao()?.addOrUpdateStudyWord(studyWordModel)
        }
        return studyWordModel
    }

    /**
     * 进行 数据 上报操作
     */
    fun reportStudyData(taskModel: StudyTaskModel?, callback: (Boolean) -> Unit) {
        // The report JSON is gathered asynchronously and then handed, together with the task, to
        // ReportStudyDataCallback along with the caller's callback.
        queryTaskResult(taskModel, ReportStudyDataCallback(callback, taskModel))
    }

    /**
     * 上报成功 更新本地 任务数据
     */
    fun uploadTaskReportSuccess(taskModel: StudyTaskModel?) {
        taskModel ?: return
        // END is set on the passed object before the coroutine saves it, so the caller sees the
        // new state at once.
        taskModel.state = StudyTaskState.END.value
        GlobalScope.launch { com.lanvavia.nnyc.helper.uploadTaskReportSuccess(taskModel) }
    }

    /**
     * 查询当前报告数据内容
     */
    private fun queryTaskResult(taskModel: StudyTaskModel?, callback: ((String) -> Unit)?) {
        // A null taskModel passes a null id to QueryTaskResult.
        GlobalScope.launch { QueryTaskResult(taskModel?.id) { callback?.invoke(it) }.run() }
    }


}
