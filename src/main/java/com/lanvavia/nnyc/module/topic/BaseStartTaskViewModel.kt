/*
 * Drives the start screen of a study session: it checks the current book's local words, fetches
 * the step-mix config and waits on loading animations before letting study begin. Book validity
 * comes in through an observer on BookManager, and a subclass's queryStudyingTask reports the task
 * back through onTaskResult. Study can start only when the book is valid, the task has a positive
 * id and the matching animation flag is set. A 4-second timer runs alongside so the screen has a
 * minimum duration. Call loadTodayStudyDataList first, since it registers the observer that
 * onCleared later removes.
 */
package com.lanvavia.nnyc.module.topic

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.os.CountDownTimer

import api.ApiExecutor

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.common.Constant
import com.lanvavia.nnyc.common.extension.showFailureToast
import com.lanvavia.nnyc.data.local.database.NnycDatabase
import com.lanvavia.nnyc.data.local.database.model.StepConfig
import com.lanvavia.nnyc.data.local.database.model.StepMixConfigModel
import com.lanvavia.nnyc.data.local.database.model.StudyTaskModel
import com.lanvavia.nnyc.data.remote.StepMixConfigData
import com.lanvavia.nnyc.data.remote.StudyApi
import com.lanvavia.nnyc.helper.StudyHelper
import com.lanvavia.nnyc.log.LogHelper
import com.lanvavia.nnyc.manager.BookManager

import com.renrilin.library.api.json.type.JsonToken

import java.lang.reflect.Type

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

abstract class BaseStartTaskViewModel : ViewModel() {

    var isBookIdValid: Boolean? = null
    var isStudyDataValid: Boolean? = null
    var loadStudyTaskCompleteLiveData = MutableLiveData<StudyTaskModel>()

    private var studyTask: StudyTaskModel? = null

    /**
     * 加载不同阶段时，加载动画的内容
     */
    val loadingTypeLiveData = MutableLiveData<Pair<LoadingType, Boolean>>()

    // 默认开屏时长结束时通知
    var defaultDurationFinished = MutableLiveData<Unit>()

    /**
     * 各阶段加载动画是否已结束
     */
    var isBookLoadingAnimatorFinish: Boolean? = false
    var isStudyDataLoadingAnimatorFinish: Boolean? = false
    var isCheckStudyDataAnimatorFinish: Boolean? = false

    /**
     * 加载任务
     */
    fun loadTodayStudyDataList() {
        // Clears the previous run's results so a stale task or book state cannot satisfy the start
        // checks on a reload.
        studyTask = null
        isBookIdValid = null
        countDownTimer.start()

        checkBookValid()
        loadStepMixConfig()
    }

    /**
     * 处理任务结果
     */
    fun onTaskResult(task: StudyTaskModel?) {
        studyTask = task
        checkStartStudy()
    }

    fun addTaskStudyCount(studyTaskModel: StudyTaskModel?) {
        studyTaskModel?.let {
            it.studyCount++;
            StudyHelper.saveStudyTaskOnSync(it)
        }
    }

    /**
     * 获取当前学习的书籍id
     */
    open fun studyBookId(): Long? {
        return StudyHelper.getStudyBookId()
    }

    /*************** 通用逻辑 ***************/

    /**
     * 获取当前学习书籍的单词本地数据
     */
    private fun checkBookValid() {
        // The callback's boolean is posted rather than set, so it may run off the main thread.
        BookManager.checkUserBookWords(studyBookId(), true) {
            loadingTypeLiveData.postValue(Pair(LoadingType.LOAD_BOOK, it))
        }

        // observeForever has no lifecycle owner, so only the removal in onCleared stops this
        // observer from outliving the ViewModel.
        BookManager.bookValidLiveData.observeForever(bookObserver)
    }

    override fun onCleared() {
        super.onCleared()
        countDownTimer.cancel()
        BookManager.bookValidLiveData.removeObserver(bookObserver)
    }

    /**
     * A pair whose first value is false is skipped and leaves isBookIdValid as it was; otherwise
     * the second value becomes the book's validity.
     */
    private val bookObserver = Observer<Pair<Boolean, Boolean>> {
        if (it?.first == false) {
            return@Observer
        }

        isBookIdValid = it?.second
        // If the book animation has not finished yet, the task query does not run here.
        if (isBookIdValid == true && isBookLoadingAnimatorFinish == true) {
            queryStudyingTask()
        }
        LogHelper.i(Constant.LOG_STUDY + Constant.LOG_START, "checkBookValid isBookIdValid=${isBookIdValid}")
    }

    /**
     * 检查是否可以开启学习页面
     */
    fun checkStartStudy() {
        // A null task counts as id 0, so it fails the check just as a task with id 0 does.
        if (isBookIdValid == true && (studyTask?.id ?: 0L) > 0L && isStudyDataLoadingAnimatorFinish == true) {
            // Unlike the postValue in checkBookValid, setting value directly must happen on the
            // main thread.
            loadingTypeLiveData.value = Pair(LoadingType.CHECK_STUDY_DATA, false)
        }
    }

    /**
     * 获取对应的任务
     */
    abstract fun queryStudyingTask()


    /**
     * The start to end ranges cover 0 to 100 without gaps or overlap, in the order of the stages.
     */
    enum class LoadingType(val start: Int, val end: Int, val hint: String, val shortDuration: Long, val longDuration: Long) {
        LOAD_BOOK(0, 40, "正在下载词书...", 400, 2000),
        LOAD_STUDY_DATA(41, 90, "正在加载学习数据...", 500, 2500),
        CHECK_STUDY_DATA(91, 100, "正在加载单词数据...", 100, 500)
    }

    fun entryStudy() {
        // Publishes whatever task is held, which may be null if onTaskResult has not been called
        // since the last reload.
        loadStudyTaskCompleteLiveData.value = studyTask
    }

    /*************** 通用逻辑 ***************/

    /*************** 避免等待时间过长 ***************/

    /**
     * 实现默认开屏时长
     */
    private val countDownTimer = object : CountDownTimer(DEFAULT_DURATION, 1000) {
        // Ticks are ignored; only the end of the 4000 ms span is reported.
        override fun onFinish() {
            defaultDurationFinished.value = Unit
        }

        override fun onTick(millisUntilFinished: Long) {
        }
    }

    /*************** 避免等待时间过长 ***************/

    fun queryBookName(bookId: Long, callback: (String) -> Unit) {
        StudyHelper.queryBookName(bookId) {
            callback(it)
        }
    }

    /**
     * 是否在主学习流程中学习
     */
    open fun fromMainStudy() = true

    /**
     * 获取所有步骤配置
     */
    private fun loadStepMixConfig() {
        // The anonymous JsonToken subclass keeps the generic type DataResult<StepMixConfigData> at
        // runtime for parsing.
        val type: Type = object : JsonToken<DataResult<StepMixConfigData>>() {}.type
        ApiExecutor.executeOnAsync<DataResult<StepMixConfigData>>(StudyApi.getStepMixConfig(), type)
            .successCallback { checkStepMixConfig(it.data) }
            .showFailureToast()
    }

    /**
     * 检查下载的混合配置是否有变化
     */
    private fun checkStepMixConfig(it: StepMixConfigData?) {
        // 最新hash
        val newHash = it?.hash
        // 混合配置
        it?.stepList ?: return

        // Runs the database work on a background coroutine. If userDatabase is null, every DAO
        // call is skipped.
        GlobalScope.launch {
            // 本地配置
            val stepMixConfigModel = NnycDatabase.userDatabase?.stepConfigDao()?.queryStepConfig()
            // 无变化不管
            if (stepMixConfigModel?.hash == newHash) {
                return@launch
            }
            val stepConfigList = mutableListOf<StepConfig>()
            it.stepList?.forEach { stepConfigData ->
                stepConfigList.add(
                    StepConfig(
                        stepConfigData.step,
                        stepConfigData.wordIds
                    )
                )
            }

            // The id is null, and the table is cleared first, so the stored config becomes just
            // this one row.
            val newModel = StepMixConfigModel(
                null,
                newHash,
                stepConfigList.toList()
            )

            NnycDatabase.userDatabase?.stepConfigDao()?.deleteStepConfig()
            NnycDatabase.userDatabase?.stepConfigDao()?.addOrUpdateStepConfig(newModel)
        }
    }

    companion object {
        /**
         * 默认开屏时长
         */
        private const val DEFAULT_DURATION = 4000L
    }
}
