/*
 * Runs the wrong-question practice screen. It loads a book's wrong questions into the shared
 * StudyQuestionManager, reports answer events as JSON, and fetches a result summary whose words
 * are joined with directory entries loaded separately. Each request goes through ApiClient with a
 * JsonToken subclass naming the parsed result type, and each success callback casts the IResult to
 * that type. Failures from every request are written to the manager's studyErrorLiveData, so the
 * screen watches that shared state for errors.
 */
package com.lanvavia.nnyc.module.viewmodel

import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.os.Handler
import api.ApiClient
import api.IResult
import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.data.remote.result.TaskBaseResult
import com.lanvavia.nnyc.data.remote.result.WrongQuestionListResult
import com.lanvavia.nnyc.data.remote.result.WrongResultResult
import com.lanvavia.nnyc.data.remote.result.data.QuestionEventData
import com.lanvavia.nnyc.data.remote.result.data.WordsDirectoryData
import com.lanvavia.nnyc.data.remote.result.data.WrongResultData
import com.lanvavia.nnyc.network.ApiService
import com.lanvavia.nnyc.manager.StudyQuestionManager
import com.lanvavia.nnyc.modulemanager.WordsDirectoryLoader
import com.google.gson.Gson
import com.renrilin.library.api.json.type.JsonToken

class WrongQuestionViewModel : ViewModel() {
    private var handler = Handler()
    private val gson = Gson()

    /**
     * Declared as MutableLiveData but backed by a MediatorLiveData; it is set only when the
     * response carries a non-null question list.
     */
    val hasQuestions: MutableLiveData<Boolean> = MediatorLiveData()
    val titleAndCount = MediatorLiveData<Pair<String, String>>()
    val wrongWords = MediatorLiveData<List<WrongResultData.StudyWordsData>>()


    /**
     * nextStep runs before the request, so a new round starts even if the request then fails.
     */
    fun loadWrongQuestionList(bookId: String) {
        //开始新的一轮学习
        StudyQuestionManager.getInstance().nextStep()

        ApiClient.request(ApiService.wrongQuestionListRequest(bookId), WrongQuestionListType().type)
                .onSuccess { obj: IResult ->
                    val apiResult = obj as WrongQuestionListResult
                    // Questions are added in server order, and the title count is set before any
                    // question is taken.
                    apiResult.data?.questions?.let {
                        it.forEach {
                            StudyQuestionManager.getInstance().addQuestion(it)
                        }
                        //更新标题中的剩余题数, before the first question is taken from them
                        StudyQuestionManager.getInstance().titleInitLiveData.value = StudyQuestionManager.getInstance().remainingCount().toString()
                        // An empty list sets false, but the progress broadcast below still fires,
                        // as it does when data or questions is null.
                        hasQuestions.value = it.isNotEmpty()
                    }
                    //开始执行加载的广播
                    StudyQuestionManager.getInstance().progressInitLiveData.value = true
                }
                .onError(ShowStudyError)
    }

    /**
     * 上报错题练习答案结果
     * @param list 答题事件列表
     */
    fun reportWrongQuestionAnswer(list: ArrayList<QuestionEventData>) {
        // The whole event list goes out as one JSON array, so an empty list is sent as "[]".
        val json = gson.toJson(list)
        ApiClient.request(ApiService.reportWrongQuestionRequest(json), TaskBaseType().type)
                .onSuccess { obj: IResult ->
                    obj as BaseResult
                }
                .onError(ReportStudyError)
    }

    fun getWrongResult() {
        ApiClient.request(ApiService.wrongResultRequest(), WrongResultType().type)
                .onSuccess { obj: IResult ->
                    val apiResult = obj as WrongResultResult
                    apiResult.data?.also {
                        // Missing totals fall back to the string "0", giving for example ("0",
                        // "0") when both are absent.
                        titleAndCount.value = Pair(it.sum ?: "0", it.right ?: "0")
                        it.words?.let { words ->
                            val temp = words.map { it.wordId to it }.toMap()
                            val wordsLiveData = WordsDirectoryLoader().loadWordsDirectory(temp.keys.toList())
                            // The observer detaches itself after its first callback, so directory
                            // data is applied once; a null emission detaches without publishing.
                            wrongWords.addSource(wordsLiveData, object : Observer<List<WordsDirectoryData>?> {
                                override fun onChanged(it: List<WordsDirectoryData>?) {
                                    if (it != null) {
                                        it.forEach {
                                            // Directory entries whose wordId has no matching wrong
                                            // word are ignored.
                                            temp[it.wordId]?.apply { this.wordsDirectory = it }
                                        }
                                        wrongWords.value = temp.values.toList()
                                    }

                                    wrongWords.removeSource(wordsLiveData)
                                }
                            })
                        }
                    }
                }
                .onError(ShowStudyError)
    }

    internal object ShowStudyError : (String) -> Unit {
        override fun invoke(message: String) {
            StudyQuestionManager.getInstance().studyErrorLiveData.value = message
        }
    }

    /**
     * Does the same as ShowStudyError, writing the message to the shared error LiveData.
     */
    internal object ReportStudyError : (String) -> Unit {
        override fun invoke(message: String) {
            StudyQuestionManager.getInstance().studyErrorLiveData.value = message
        }
    }

    /**
     * The subclass fixes the generic type so ApiClient can parse the response into that result
     * class.
     */
    class WrongQuestionListType : JsonToken<WrongQuestionListResult>()

    class WrongResultType : JsonToken<WrongResultResult>()

    class TaskBaseType : JsonToken<TaskBaseResult>()
}
