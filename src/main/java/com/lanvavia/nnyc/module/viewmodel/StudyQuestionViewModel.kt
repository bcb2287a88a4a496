/*
 * Drives a study session: it waits for the word directory to be prepared, fetches the word list
 * for a first or repeated study, and downloads any word file missing from the per-book cache
 * folder. It then serves the question, report and result calls. Each network call goes through
 * ApiClient, and its outcome is pushed into LiveData held here or in the shared
 * StudyQuestionManager singleton, which also queues questions and answer events. Several steps
 * attach a loader LiveData to a MediatorLiveData and remove it after its first value, so each
 * query is answered once. startStudy sets the manager's flow type before any word loading begins.
 */
package com.lanvavia.nnyc.module.viewmodel

import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.os.Handler
import api.ApiClient
import com.lanvavia.nnyc.data.local.prefs.LocalSettings.BookConfig
import com.lanvavia.nnyc.data.local.file.cache.CacheDirectory
import com.lanvavia.nnyc.data.remote.result.ReviseQuestionListResult
import com.lanvavia.nnyc.data.remote.result.ReviseQuestionReportResult
import com.lanvavia.nnyc.data.remote.result.StudyQuestionListResult
import com.lanvavia.nnyc.data.remote.result.StudyQuestionReportResult
import com.lanvavia.nnyc.data.remote.result.StudyResultResult
import com.lanvavia.nnyc.data.remote.result.StudyWordsResult
import com.lanvavia.nnyc.data.remote.result.data.ConfigData
import com.lanvavia.nnyc.data.remote.result.data.QuestionEventData
import com.lanvavia.nnyc.data.remote.result.data.StudyInfoData
import com.lanvavia.nnyc.data.remote.result.data.StudyQuestionListData
import com.lanvavia.nnyc.data.remote.result.data.StudyResultData
import com.lanvavia.nnyc.data.remote.result.data.StudyWordListData
import com.lanvavia.nnyc.helper.checkResult
import com.lanvavia.nnyc.manager.ConfigManager
import com.lanvavia.nnyc.manager.StudyQuestionManager
import com.lanvavia.nnyc.modulemanager.WordsDirectoryLoader
import com.lanvavia.nnyc.network.ApiService
import com.lanvavia.nnyc.state.LoadingStateManager.AppState
import com.google.gson.Gson
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import com.renrilin.library.api.json.type.JsonToken
import java.io.File
import java.util.concurrent.ConcurrentHashMap

class StudyQuestionViewModel : ViewModel() {

    /**
     * Words of the last study result, each with its directory filled in. Only
     * StudyResultDirectoryObserver, attached in getStudyResult, sets this value.
     */
    var studyWordsLiveData = MediatorLiveData<List<StudyResultData.StudyWordsData>>()
        private set
    var studyInfoLiveData = MediatorLiveData<StudyInfoData>()
        private set
    /**
     * Holds the current group id rather than a title. The display title goes to the manager's
     * titleInitLiveData, and this value is compared with each incoming groupId to set
     * hasNextLiveData.
     */
    var titleLiveData = MediatorLiveData<String>()
        private set

    private var handler = Handler()
    private val gson = Gson()

    /**
     * Serves two roles: it hosts one-shot loader sources, and it is set to true once no word file
     * download is left pending.
     */
    val downloadingLiveData = MediatorLiveData<Boolean>()
    val errorLiveData = MutableLiveData<String>()
    val reportDoneLiveData = MutableLiveData<String>()
    var badgesLiveData: MutableLiveData<List<ConfigData.BadgeItem>> = MediatorLiveData()
        private set
    var reviseFinishedLiveData: MutableLiveData<Boolean> = MediatorLiveData()
        private set
    var hasNextLiveData: MutableLiveData<Boolean> = MediatorLiveData()
        private set

    fun startStudy(isFirstStudy: Boolean, bookId: String) {
        StudyQuestionManager.getInstance().startFlow(StudyQuestionManager.FlowType.STUDY)
        checkDownload(isFirstStudy, bookId)
    }

    private fun checkDownload(isFirstStudy: Boolean, bookId: String) {
        // Nothing starts when the config has no wordJsonUrl. Word lists are fetched only after
        // directory preparation emits, and only when cdnUrl is present; cdnUrl then becomes the
        // download base.
        ConfigManager.getInstance().configData?.config?.wordJsonUrl?.let { folder ->
            val downloadLiveData = WordsDirectoryLoader().prepareDirectory(folder)
            downloadingLiveData.addSource(downloadLiveData, object: Observer<Boolean> {
                override fun onChanged(success: Boolean?) {
                    success.checkResult {
                        ConfigManager.getInstance().configData?.config?.cdnUrl?.let { folder ->
                            if (isFirstStudy) {
                                getStudyWords(folder, bookId)
                            } else {
                                getAgainStudyWords(folder, bookId)
                            }
                        }
                    }
                    // Removing the source after its first value makes this observer one-shot, so a
                    // later emission cannot trigger a second word fetch.
                    downloadingLiveData.removeSource(downloadLiveData)
                }
            })

        }
    }

    private fun getStudyWords(folder: String, bookId: String) {
        ApiClient.call(ApiService.studyWords(), object: JsonToken<StudyWordsResult>(){}.type)
            .onSuccess {
                (it as StudyWordsResult).data?.words?.let { data ->
                    addWordsToDownload(data, bookId, folder)
                }
            }
            .onError { StudyQuestionManager.getInstance().studyErrorLiveData.value = it }
    }

    private fun getAgainStudyWords(folder: String, bookId: String) {
        ApiClient.call(ApiService.againStudyWords(bookId), object: JsonToken<StudyWordsResult>(){}.type)
            .onSuccess {
                (it as StudyWordsResult).data?.words?.let { data ->
                    addWordsToDownload(data, bookId, folder)
                }
            }
            .onError { StudyQuestionManager.getInstance().studyErrorLiveData.value = it }
    }

    /**
     * Maps each word id to its word and asks the loader for their directories. It starts a
     * download for every language-specific file absent from the cache and tracks each one in
     * downloadMap until that download completes or fails.
     */
    private fun addWordsToDownload(list: ArrayList<StudyWordListData.StudyWordsData>, bookId: String, folder: String) {
        // pending downloads, keyed by their url
        val downloadMap = ConcurrentHashMap<String, Boolean>()
        // If two words share an id, the later word in the list replaces the earlier one.
        val wordMap = list.map { Pair(it.wordId, it) }.toMap()

        // This local shadows the ViewModel field of the same name, which is why the field is
        // reached through this@StudyQuestionViewModel below.
        val downloadingLiveData = WordsDirectoryLoader().queryDirectories(wordMap.keys.toList())
        this@StudyQuestionViewModel.downloadingLiveData.addSource(downloadingLiveData) {

            it?.forEach {
                // The English or Chinese file name is chosen by the book's language, and a
                // directory without that name is skipped.
                val fileName = if (BookConfig.isEnglish()) it.fileNameEn else it.fileNameCn
                fileName?.let {
                    // The remote URL is the cdn base followed directly by the name. The local copy
                    // goes under the cache root, then the book id, then the name. For example,
                    // name a.json and book 7 give folder+a.json and root/7/a.json.
                    val targetName = "$folder$it"
                    val targetPath = "${CacheDirectory.rootPath()!!}${File.separator}$bookId${File.separator}$it"
                    val targetFile = File(targetPath)
                    if (!targetFile.exists()) {
                        // The entry is added before the download starts, so the listener can
                        // remove it later and the non-empty map holds back the ready signal.
                        downloadMap[targetName] = false
                        startDownload(targetName, targetPath, downloadMap)
                    } else {
                        downloadMap.remove(targetName)
                    }
                }
            }

            this@StudyQuestionViewModel.downloadingLiveData.removeSource(downloadingLiveData)

            // Entries only ever hold false, so this check sends the ready signal only when no file
            // needed downloading. Otherwise the download listener sends it when the map empties.
            var isAllDown = true
            downloadMap.values.forEach { isAllDown = isAllDown && it }

            if (isAllDown && downloadMap.size <= 0) {
                this@StudyQuestionViewModel.downloadingLiveData.value = true
            }
        }
    }

    /**
     * Downloads one file to filePath. On completion or error its key is removed from downloadMap,
     * and whichever callback empties the map sets downloadingLiveData to true, so failed files
     * also count as finished.
     */
    private fun startDownload(fileName: String, filePath: String, downloadMap : ConcurrentHashMap<String, Boolean>) {
        val downloadTask = FileDownloader.getImpl()
            .apply {
                // Applied to the shared FileDownloader instance on every call, capping concurrent
                // network threads at 5.
                this.setMaxNetworkThreadCount(5)
            }
            .create(fileName)
            .apply {
                setPath(filePath)
                setCallbackProgressTimes(300)
                setMinIntervalUpdateSpeed(300)
            }

        downloadTask.setListener(object : FileDownloadSampleListener() {

            override fun pending(task: BaseDownloadTask?, soFar: Int, total: Int) {
                super.pending(task, soFar, total)
            }

            override fun progress(task: BaseDownloadTask?, soFar: Int, total: Int) {
                super.progress(task, soFar, total)
            }

            override fun completed(task: BaseDownloadTask?) {
                super.completed(task)
                downloadMap.remove(fileName)
                if (downloadMap.size <= 0) {
                    downloadingLiveData.value = true
                }
            }

            override fun warn(task: BaseDownloadTask?) {
                super.warn(task)
            }

            override fun error(task: BaseDownloadTask?, e: Throwable?) {
                super.error(task, e)
                downloadMap.remove(fileName)
                if (downloadMap.size <= 0) {
                    downloadingLiveData.value = true
                }
            }

        })
        downloadTask.start()
    }

    /**
     * Queues every returned revision question in the manager. hasNext and progress-init both
     * become true only when the list is non-empty, and the title is set to the remaining count
     * even when the response has no question list.
     */
    fun getReviseQuestion() {
        val call = ApiClient.call(ApiService.reviseQuestions(), object: JsonToken<ReviseQuestionListResult>(){}.type)
        call.onSuccess {
            val questionManager = StudyQuestionManager.getInstance()
            (it as ReviseQuestionListResult).data?.reviewQuestion?.let { data ->
                data.forEach {
                    questionManager.addQuestion(it)
                }
                hasNextLiveData.value = data.isNotEmpty()
                StudyQuestionManager.getInstance().progressInitLiveData.value = !data.isEmpty()
            }
            StudyQuestionManager.getInstance().titleInitLiveData.value = questionManager.remainingCount().toString()
        }
            .onError { StudyQuestionManager.getInstance().studyErrorLiveData.value = it }
    }

    fun getStudyQuestion() {
        val call = ApiClient.call(ApiService.studyQuestions(), object: JsonToken<StudyQuestionListResult>(){}.type)
        call.onSuccess { it ->
            (it as StudyQuestionListResult).data?.let { data ->
                data.questionsList?.let {
                    // A missing finished flag skips the question block but still lets group info
                    // be applied.
                    val finished = it.finished ?: return@let
                    it.questions?.let { questions ->
                        handleQuestions(finished, questions)
                        // When finished is true and questions are present, the session ends here
                        // and group info is not applied.
                        if (finished) {
                            return@onSuccess
                        }
                    }
                }
                data.groupInfo?.let {
                    // True when the group id changes, including the first group, when no id is
                    // stored yet. For example, stored g1 with incoming g2 gives true, and g1 again
                    // gives false.
                    hasNextLiveData.value = titleLiveData.value != it.groupId
                    StudyQuestionManager.getInstance().titleInitLiveData.value = it.title
                    titleLiveData.value = it.groupId
                }
            }
        }.onError { StudyQuestionManager.getInstance().studyErrorLiveData.value = it }
    }

    /**
     * A finished flag ends the session and ignores the list. Otherwise every question is queued
     * and the progress display is told to initialize.
     */
    private fun handleQuestions(finished: Boolean, data: List<StudyQuestionListData.QuestionsData>) {
        if (finished) {
            reviseFinishedLiveData.value = true
            finishStudy()
        } else {
            data.forEach {
                StudyQuestionManager.getInstance().addQuestion(it)
            }
            StudyQuestionManager.getInstance().progressInitLiveData.value = true
        }
    }

    /**
     * The manager is reset before completion is signalled, so observers of studyFinishLiveData see
     * a cleared manager.
     */
    fun finishStudy() {
        StudyQuestionManager.getInstance().reset()
        StudyQuestionManager.getInstance().studyFinishLiveData.value = true
    }

    fun finishStep() {
        // answers are only reported in step 2
        if (StudyQuestionManager.getInstance().currentStep == 2) {
            // Events are drained before clearAll, so the answers reach the report instead of being
            // discarded. In other steps they are cleared without being sent.
            val events = StudyQuestionManager.getInstance().drainEvents()
            reportStudyQuestion(events)
        }
        StudyQuestionManager.getInstance().clearAll()
    }

    fun getStudyResult() {
        val call = ApiClient.call(ApiService.studyResult(), object : JsonToken<StudyResultResult>() {}.type)
        call.onSuccess { it ->
            (it as StudyResultResult).let { result ->
                var studyWordCount = 0

                result.data?.words?.let { data ->

                    val studyWordMap = data.map { Pair(it.wordId, it) }.toMap()

                    val wordDirectoryLiveData = WordsDirectoryLoader().queryDirectories(studyWordMap.keys.toList())
                    studyWordsLiveData.addSource(wordDirectoryLiveData, StudyResultDirectoryObserver(studyWordMap, wordDirectoryLiveData, this@StudyQuestionViewModel))

                    // Pushes each distinct book id in order of first appearance, so the last one
                    // pushed stays as the value.
                    data.groupBy { it.bookId }.forEach {
                        AppState.state().bookIdLiveData.value = it.key
                    }

                    // Captured here so the info built from learnTime can report the word count. It
                    // stays 0 when the response has no words.
                    studyWordCount = data.size
                }

                result.data?.learnTime?.let {
                    studyInfoLiveData.value = StudyInfoData().apply {
                        this.studyWordCount = studyWordCount
                        // learnTime is split as seconds. For example, 3725 gives 1 hour; the
                        // remainder 125 gives 2 minutes and 5 seconds. Study info is published
                        // only when learnTime is present.
                        studyTimeHour = it.toInt() / secondsPerHour
                        studyTimeMinute = it.toInt() % secondsPerHour / secondsPerMinute
                        studyTimeSecond = it.toInt() % secondsPerHour % secondsPerMinute
                    }
                }

                result.data?.badgeIds?.let { badgeKeys ->
                    ConfigManager.getInstance().configData?.badgeList?.let { list ->

                        val badgeList = list.map { Pair(it.type, it.badgeItems) }.toMap().values.let {
                            val newList = ArrayList<ConfigData.BadgeItem>()
                            it.forEach {
                                newList.addAll(it)
                            }
                            newList
                        }.map { Pair(it.badgeId, it) }.toMap()

                        val newList = ArrayList<ConfigData.BadgeItem>()

                        badgeKeys.forEach {
                            badgeList[it]?.let {
                                // Marks each earned badge on the item object held in the config
                                // data, then collects it. Earned ids with no matching badge are
                                // skipped.
                                it.status = "1"
                                newList.add(it)
                            }
                        }

                        badgesLiveData.value = newList
                    }
                }
            }
        }.onError { StudyQuestionManager.getInstance().studyErrorLiveData.value = it }
    }

    /**
     * Sends the answer events as JSON. reportingLiveData is raised before the call and lowered on
     * both success and error.
     */
    fun reportStudyQuestion(list: ArrayList<QuestionEventData>) {
        AppState.state().reportingLiveData.value = true

        val json = gson.toJson(list)
        ApiClient.call(ApiService.reportStudyQuestion(json), object : JsonToken<StudyQuestionReportResult>() {}.type)
            .onError {
                StudyQuestionManager.getInstance().studyErrorLiveData.value = it
                errorLiveData.value = it
                AppState.state().reportingLiveData.value = false
            }
            .onSuccess {
                (it as StudyQuestionReportResult).let { result ->
                    reportDoneLiveData.value = true.toString()
                    AppState.state().reportingLiveData.value = false

                    result.data?.nextQuestion?.let {
                        // Unlike getStudyQuestion, a finished flag here stops group handling even
                        // when the question list is null.
                        val finished = it.finished ?: return@let
                        it.questions?.let { questions ->
                            handleQuestions(finished, questions)
                        }

                        if (finished) {
                            return@onSuccess
                        }
                    }

                    result.data?.groupInfo?.let {
                        hasNextLiveData.value = titleLiveData.value != it.groupId
                        StudyQuestionManager.getInstance().titleInitLiveData.value = it.title
                        titleLiveData.value = it.groupId
                    }

                    result.message.checkResult {}
                }
            }
    }

    /**
     * Sends revision events as JSON. A successful response has no effect; only errors are
     * forwarded to the manager.
     */
    fun reportReviseAction(list: ArrayList<QuestionEventData>) {
        val json = gson.toJson(list)
        ApiClient.call(ApiService.reviseAction(json), object : JsonToken<ReviseQuestionReportResult>() {}.type)
            .onSuccess {}
            .onError { StudyQuestionManager.getInstance().studyErrorLiveData.value = it }
    }

    /**
     * Used by getStudyResult to split learnTime into hours, minutes and seconds.
     */
    private val secondsPerHour = 60 * 60
    private val secondsPerMinute = 60
}
