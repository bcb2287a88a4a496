/*
 * Fetches custom word-list study questions from the API, reports study events back, and publishes
 * the results through LiveData and the shared StudyQuestionManager singleton. startCustomLearn and
 * reportCustomLearn handle the same response shape. A finish flag either ends the study or queues
 * new questions, and group info then updates the title. submitCustomLearn drains the manager's
 * recorded events, reports them and clears the manager. getFinishResult loads the finished word
 * list, looks up each word's details with WordsDirectoryLoader and publishes the filled-in list.
 */
package com.lanvavia.nnyc.module.viewmodel

import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import api.ApiClient
import com.lanvavia.nnyc.helper.ResultHelper
import com.lanvavia.nnyc.data.remote.result.CustomQuestionListResult
import com.lanvavia.nnyc.data.remote.result.CustomReportResult
import com.lanvavia.nnyc.data.remote.result.CustomStudyResult
import com.lanvavia.nnyc.data.remote.result.data.CustomWordsData
import com.lanvavia.nnyc.data.remote.result.data.QuestionEventData
import com.lanvavia.nnyc.data.remote.result.data.StudyQuestionListData
import com.lanvavia.nnyc.network.ApiService
import com.lanvavia.nnyc.manager.StudyQuestionManager
import com.lanvavia.nnyc.modulemanager.WordsDirectoryLoader
import com.lanvavia.nnyc.utils.ToastUtils
import com.google.gson.Gson
import com.renrilin.library.api.json.type.JsonToken

class CustomQuestionViewModel : ViewModel(), CustomQuestionContract {


    private val gson = Gson()
    /**
     * Set to true only in applyQuestions, just before the study is finished.
     */
    private val loadingLiveData: MutableLiveData<Boolean> = MediatorLiveData()
    private val titleLiveData = MediatorLiveData<String>()
    override val countLiveData = MediatorLiveData<Pair<String, String>>()
    override val wordsLiveData = MediatorLiveData<List<CustomWordsData>>()
    private val titleChangedLiveData: MutableLiveData<Boolean> = MediatorLiveData()

    fun getLoading(): MutableLiveData<Boolean> {
        return loadingLiveData
    }

    fun getTitle(): MediatorLiveData<String> {
        return titleLiveData
    }

    fun getTitleChanged(): MutableLiveData<Boolean> = titleChangedLiveData

    fun startCustomLearn(wordListId: String) {
        val call = ApiService.getCustomLearnList(wordListId)
        val type = object : JsonToken<CustomQuestionListResult>() {}.type
        val request = ApiClient.request(call, type)
        request.onSuccess { obj ->
            val result = obj as CustomQuestionListResult
            // A null flag means the response has no question state, so questions are skipped and
            // control goes straight to the group info.
            val isFinish = result.data?.questions?.isFinish
            if (isFinish != null) {
                // applyQuestions runs only when the question list is non-null, so a finished
                // response without a list never calls finishStudy.
                result.data?.questions?.data?.let { questions ->
                    applyQuestions(isFinish, questions)
                }
                // Returning early means a finished study never updates the title and never runs
                // the status check.
                if (isFinish) {
                    return@onSuccess
                }
            }
            result.data?.groupInfo?.let {
                // This must run before the title is overwritten below, because it compares against
                // the old value. For example, an old title "2" with currentGroup "3" gives true.
                titleChangedLiveData.value = titleLiveData.value != it.currentGroup
                val manager = StudyQuestionManager.getInstance()
                manager.titleInitLiveData.value = it.totalGroup
                titleLiveData.value = it.currentGroup
            }
            ResultHelper.checkResult(result.status, {})
        }
        request.onError {
            StudyQuestionManager.getInstance().studyErrorLiveData.value = it
        }

    }

    fun reportCustomLearn(wordListId: String, list: ArrayList<QuestionEventData>) {
        // The events are sent as a single JSON array string, not as separate parameters.
        val eventsJson = gson.toJson(list)
        val call = ApiService.reportCustomLearn(wordListId, eventsJson)
        val type = object : JsonToken<CustomReportResult>() {}.type
        val request = ApiClient.request(call, type)
        request.onSuccess { obj ->
            val result = obj as CustomReportResult
            val isFinish = result.data?.questions?.isFinish
            if (isFinish != null) {
                result.data?.questions?.data?.let { questions ->
                    applyQuestions(isFinish, questions)
                }
                if (isFinish) {
                    return@onSuccess
                }
            }
            result.data?.groupInfo?.let {
                titleChangedLiveData.value = titleLiveData.value != it.currentGroup
                val manager = StudyQuestionManager.getInstance()
                manager.titleInitLiveData.value = it.totalGroup
                titleLiveData.value = it.currentGroup
            }
            ResultHelper.checkResult(result.status, {})
        }
        // Report failures are signalled the same way as in startCustomLearn.
        request.onError {
            StudyQuestionManager.getInstance().studyErrorLiveData.value = it
        }
    }

    private fun applyQuestions(
        isFinish: Boolean,
        questions: List<StudyQuestionListData.QuestionsData>
    ) {
        // On finish, the questions list is ignored.
        if (isFinish) {
            loadingLiveData.value = true
            finishStudy()
        } else {
            questions.forEach {
                StudyQuestionManager.getInstance().addQuestion(it)
            }
            StudyQuestionManager.getInstance().progressInitLiveData.value = true
        }
    }

    fun finishStudy() {
        // The manager is reset before the finish signal is set, so observers reacting to it see
        // the cleared state.
        StudyQuestionManager.getInstance().reset()
        StudyQuestionManager.getInstance().studyFinishLiveData.value = true
    }

    override fun getFinishResult(wordListId: String) {
        val call = ApiService.getFinishWordList(wordListId)
        val type = object : JsonToken<CustomStudyResult>() {}.type
        val request = ApiClient.request(call, type)
        request.onSuccess { obj ->
            val result = obj as CustomStudyResult
            result.data?.let {
                // Both halves of the pair are the same word count. For example, 12 words gives
                // ("12", "12").
                countLiveData.value = Pair(it.words.size.toString(), it.words.size.toString())
                it.customWords = ArrayList()
                it.words.forEach { word ->
                    val customWords = CustomWordsData(word.wordId, null)
                    it.customWords.add(customWords)
                }
                // Keyed by wordId, so duplicate ids collapse to the last entry. The published list
                // can then be shorter than the count sent above.
                val wordsMap = it.customWords.map { pair -> Pair(pair.wordId, pair) }.toMap()
                val dbTask = WordsDirectoryLoader().load(wordsMap.keys.toList())
                // The source is removed after its first emission, so the database result is
                // consumed once. A null emission removes the source without publishing anything.
                wordsLiveData.addSource(dbTask) { data ->
                    if (data != null) {
                        data.forEach { word ->
                            wordsMap[word.wordId]?.wordInfo = word
                        }
                        wordsLiveData.value = wordsMap.values.toList()
                    }
                    wordsLiveData.removeSource(dbTask)
                }
            }
        }
        // Unlike the study calls, this failure is only shown as a toast and is not sent to
        // studyErrorLiveData.
        request.onError({ ToastUtils.show(it) })
    }

    fun getCountData(): MediatorLiveData<Pair<String, String>> = countLiveData

    fun getWordsData(): MediatorLiveData<List<CustomWordsData>> = wordsLiveData

    fun submitCustomLearn(wordListId: String) {
        // reportCustomLearn only starts an asynchronous request, so clearAll runs before any
        // response arrives. Questions that response adds go into the cleared manager.
        val events = StudyQuestionManager.getInstance().drainEvents()
        reportCustomLearn(wordListId, events)
        StudyQuestionManager.getInstance().clearAll()
    }
}
