/*
 * Drives a dictation study session: it loads questions for a word list, reports answers, and
 * fetches the final word results. Both loadWordList and reportWordList handle a successful
 * response the same way. A finish flag ends the session; otherwise the questions go into
 * StudyQuestionManager, group info updates the title LiveData, and the notice goes to
 * ResultHelper. Errors from either request are posted to the manager's studyErrorLiveData.
 * getFinishResult builds the word list, then fills it in with word details from
 * WordsDirectoryLoader.
 */
package com.lanvavia.nnyc.module.viewmodel

import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import api.ApiClient
import com.lanvavia.nnyc.data.remote.result.CustomStudyResult
import com.lanvavia.nnyc.data.remote.result.DictationQuestionListResult
import com.lanvavia.nnyc.data.remote.result.DictationReportResult
import com.lanvavia.nnyc.data.remote.result.data.CustomWordsData
import com.lanvavia.nnyc.data.remote.result.data.QuestionEventData
import com.lanvavia.nnyc.data.remote.result.data.StudyQuestionListData
import com.lanvavia.nnyc.data.remote.result.data.WordsDirectoryData
import com.lanvavia.nnyc.helper.ResultHelper
import com.lanvavia.nnyc.manager.StudyQuestionManager
import com.lanvavia.nnyc.modulemanager.WordsDirectoryLoader
import com.lanvavia.nnyc.network.ApiService
import com.google.gson.Gson
import com.renrilin.library.api.json.type.JsonToken

/**
 * @description 默写
 */
class DictationQuestionViewModel : ViewModel(), CustomQuestionContract {
    private val gson = Gson()
    internal val finishedLiveData: MutableLiveData<Boolean> = MediatorLiveData()
    internal val titleLiveData: MediatorLiveData<String> = MediatorLiveData()
    override val countLiveData: MediatorLiveData<Pair<String, String>> = MediatorLiveData()
    override val wordsLiveData: MediatorLiveData<List<CustomWordsData>> = MediatorLiveData()
    internal val changedLiveData: MutableLiveData<Boolean> = MediatorLiveData()

    // 获取默写题目数据
    internal fun loadWordList(wordListId: String) {
        val request = ApiService.getDictationQuestions(wordListId)
        ApiClient.execute(
                request,
                DictationQuestionListResultType().type)
                .onSuccess {
                    val result = it as DictationQuestionListResult
                    result.data?.questions?.isFinish?.let { finish ->
                        result.data?.questions?.data?.let { data ->
                            handleQuestionList(finish, data)
                        }
                        // Runs only when isFinish is present. A finished session skips the group
                        // info and the notice, even if the question data was null and
                        // handleQuestionList was never called. When isFinish is null, the code
                        // falls through to the group info.
                        if (finish) return@onSuccess
                    }
                    result.data?.groupInfo?.let {
                        // Must be computed before titleLiveData is overwritten, because it
                        // compares against the previous group. On the first load the title is
                        // null, so any non-null currentGroup gives true.
                        changedLiveData.value = titleLiveData.value != it.currentGroup
                        StudyQuestionManager.getInstance().titleInitLiveData.value = it.totalGroup
                        titleLiveData.value = it.currentGroup
                    }
                    ResultHelper.handleNotice(result.notice, StartFinishCallback)
                }
                .onError(StartErrorCallback)
    }

    internal fun reportWordList(wordListId: String, list: ArrayList<QuestionEventData>) {
        // The list is serialized here, before submitAnswers clears the manager, so the JSON
        // already holds the drained events.
        val questionJson = gson.toJson(list)
        val request = ApiService.reportDictationAnswers(wordListId, questionJson)
        ApiClient.execute(
                request,
                DictationReportResultType().type)
                .onSuccess {
                    val result = it as DictationReportResult
                    result.data?.questions?.isFinish?.let { finish ->
                        result.data?.questions?.data?.let { data ->
                            handleQuestionList(finish, data)
                        }
                        if (finish) return@onSuccess
                    }
                    result.data?.groupInfo?.let {
                        changedLiveData.value = titleLiveData.value != it.currentGroup
                        StudyQuestionManager.getInstance().titleInitLiveData.value = it.totalGroup
                        titleLiveData.value = it.currentGroup
                    }
                    // This mirrors loadWordList's success path, so a change to one usually needs
                    // the same change in the other.
                    ResultHelper.handleNotice(result.notice, ReportFinishCallback)
                }
                .onError(ReportErrorCallback)
    }

    private fun handleQuestionList(isFinish: Boolean, repliesData: List<StudyQuestionListData.QuestionsData>) {
        if (isFinish) {
            // finishedLiveData is set first, then the manager is reset and studyFinishLiveData is
            // posted.
            finishedLiveData.value = true
            finishStudy()
        } else {
            // Questions are appended to the manager in response order. progressInitLiveData is
            // raised only after all of them have been added.
            repliesData.forEach {
                StudyQuestionManager.getInstance().addQuestion(it)
            }
            StudyQuestionManager.getInstance().progressInitLiveData.value = true
        }
    }

    /**
     * 重置题目并通知学习结束
     */
    internal fun finishStudy() {
        // The reset comes before the finish signal, so observers of studyFinishLiveData see an
        // emptied manager.
        StudyQuestionManager.getInstance().reset()
        StudyQuestionManager.getInstance().studyFinishLiveData.value = true
    }

    private object ReportFinishCallback : () -> Unit {
        override fun invoke() {
        }
    }

    private object ReportErrorCallback : (String) -> Unit {
        override fun invoke(p1: String) {
            // Forwards the error message string from ApiClient unchanged, the same as
            // StartErrorCallback.
            StudyQuestionManager.getInstance().studyErrorLiveData.value = p1
        }
    }

    private object StartFinishCallback : () -> Unit {
        override fun invoke() {
        }
    }

    private object StartErrorCallback : (String) -> Unit {
        override fun invoke(p1: String) {
            StudyQuestionManager.getInstance().studyErrorLiveData.value = p1
        }
    }

    override fun getFinishResult(wordListId: String) {
        val request = ApiService.getCustomStudyResult(wordListId)
        ApiClient.execute(
                request,
                CustomStudyResultType().type)
                .onSuccess {
                    (it as CustomStudyResult).data?.let {
                        // Both halves of the pair are the word count; for example, 12 words gives
                        // ("12", "12").
                        countLiveData.value = it.words.size.toString() to it.words.size.toString()
                        it.customWords = arrayListOf()
                        it.words.forEach { wordsData ->
                            it.customWords.add(CustomWordsData(wordsData.wordId, null))
                        }
                        // The map is keyed by wordId, and toMap keeps the last entry for duplicate
                        // ids while preserving insertion order. Twelve words with one repeated id
                        // give 11 entries, so wordsLiveData can hold fewer items than
                        // countLiveData shows.
                        val map = it.customWords.map { data ->
                            data.wordId to data
                        }.toMap()
                        WordsDirectoryLoader().loadWords(map.keys.toList()).run {
                            // Only the first emission is used: the observer removes itself after
                            // one onChanged call, even when that value is null.
                            wordsLiveData.addSource(this, object : Observer<List<WordsDirectoryData>> {
                                override fun onChanged(it: List<WordsDirectoryData>?) {
                                    it?.forEach { it ->
                                        map[it.wordId]?.wordInfo = it
                                    }
                                    if (it != null) {
                                        wordsLiveData.value = map.values.toList()
                                    }
                                    // this@run is the LiveData returned by loadWords, that is, the
                                    // source added above.
                                    wordsLiveData.removeSource(this@run)
                                }
                            })
                        }
                    }
                }
    }

    fun submitAnswers(wordListId: String) {
        // drainEvents is called before clearAll, and reportWordList serializes the list
        // synchronously, so clearing afterwards does not affect the report.
        reportWordList(wordListId, StudyQuestionManager.getInstance().drainEvents())
        StudyQuestionManager.getInstance().clearAll()
    }

    /**
     * Each token's .type is passed to ApiClient.execute so the response is parsed into the
     * matching result class.
     */
    class DictationQuestionListResultType : JsonToken<DictationQuestionListResult>()
    class DictationReportResultType : JsonToken<DictationReportResult>()
    class CustomStudyResultType : JsonToken<CustomStudyResult>()

}
