/*
 * Keeps the word-book screens' data in sync between the server and the local word database, and
 * exposes the results as LiveData. Server calls go through ApiClient: error listeners fill
 * errorCode and errorMessage, and success handlers write the view model's fields or the database.
 * Local queries return LiveData, which are attached to MediatorLiveData fields with addSource;
 * most are detached after their first value. loadCurrentBook stores selectedBookId, and
 * groupWordsByBook reads it, so the current book's directory only loads if loadCurrentBook has
 * emitted first. The local directory path runs loadWordsByStatus, then groupWordsByBook, which
 * calls loadWordsDirectory and loadBookConfig, and loadBookConfig ends in buildLearningData.
 */
package com.lanvavia.nnyc.module.wordsbook

import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.util.Log
import api.ApiClient
import api.IResult
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.app.NnycApplicationLike
import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.data.local.database.entity.WordDirectoryEntity
import com.lanvavia.nnyc.data.local.database.entity.WordEntity
import com.lanvavia.nnyc.data.local.prefs.LocalSettings
import com.lanvavia.nnyc.data.remote.result.IndexInfoResult
import com.lanvavia.nnyc.data.remote.result.NoteBookListResult
import com.lanvavia.nnyc.data.remote.result.NoteIndexResult
import com.lanvavia.nnyc.data.remote.result.ResourceInfoResult
import com.lanvavia.nnyc.data.remote.result.SelectBookResult
import com.lanvavia.nnyc.data.remote.result.WordReviewResult
import com.lanvavia.nnyc.data.remote.result.WordsBookLearnedWordsResult
import com.lanvavia.nnyc.data.remote.result.WordsBookWrongWordsResult
import com.lanvavia.nnyc.data.remote.result.WrongWordReviewResult
import com.lanvavia.nnyc.data.remote.result.data.ConfigData
import com.lanvavia.nnyc.data.remote.result.data.IndexInfoData
import com.lanvavia.nnyc.data.remote.result.data.NoteBookListData
import com.lanvavia.nnyc.data.remote.result.data.NoteIndexConfigData
import com.lanvavia.nnyc.data.remote.result.data.SelectBookConfigData
import com.lanvavia.nnyc.data.remote.result.data.UserInfoConfigData
import com.lanvavia.nnyc.data.remote.result.data.WordReviewConfigData
import com.lanvavia.nnyc.data.remote.result.data.WordsBookLearnedWordsConfigData
import com.lanvavia.nnyc.data.remote.result.data.WordsBookWrongWordsCongfigData
import com.lanvavia.nnyc.data.remote.result.data.WordsDirectoryData
import com.lanvavia.nnyc.data.remote.result.data.WrongWordReviewConfigData
import com.lanvavia.nnyc.state.LoadingStateManager
import com.lanvavia.nnyc.manager.ConfigManager
import com.lanvavia.nnyc.modulemanager.WordsDirectoryLoader
import com.lanvavia.nnyc.network.ApiService
import com.google.gson.Gson
import com.renrilin.network.http.OnErrorListener
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.util.DateTimeUtils

class WordsBookViewModel : ViewModel() {

    /**
     * Every OnErrorListener in this class sets both fields together. loadResourceInfo's failure
     * handler sets only errorMessage.
     */
    val errorCode = MutableLiveData<Int>()
    val errorMessage = MutableLiveData<String>()

    /**
     * Each inner list holds the words of one date key, and the outer list runs from the highest
     * date key to the lowest. The value is null when there are no words or no directory rows.
     */
    val wordsDirectory = MediatorLiveData<List<List<WordsDirectoryData>>>()

    /**
     * Holds one entry per book id found among the local words, built by buildLearningData.
     */
    val learningBooks = MutableLiveData<List<UserInfoConfigData.LearningData>>()

    val reviewWords = MutableLiveData<List<WordReviewConfigData.reviewWordData>>()
    val wrongReviewWords = MutableLiveData<List<WrongWordReviewConfigData.reviewWordData>>()

    /**
     * Holds the count as text, set once per loadWordCount call.
     */
    val wordCount = MediatorLiveData<String>()

    val resourceUrl = MediatorLiveData<String>()

    /**
     * Mirrors selectedBookId for observers.
     */
    val currentBookId = MediatorLiveData<String>()

    /**
     * Only set true, and only when the server reports status 0 after changeWordCollect.
     */
    val collected = MutableLiveData<Boolean>()

    private val cachedRecord = MediatorLiveData<WordDirectoryEntity>()

    /**
     * Stays null until loadCurrentBook receives a record, and until then groupWordsByBook finds no
     * matching group.
     */
    private var selectedBookId: String? = null

    /**
     * Holds the config from the latest loadBookConfig success.
     */
    private var bookConfigList: List<SelectBookConfigData.ConfigData>? = null

    val noteIndex = MutableLiveData<IndexInfoData.NoteIndexData>()
    /**
     * Written only by applyNoteIndex.
     */
    private val noteIndexConfig = MutableLiveData<NoteIndexConfigData.NoteIndexData>()

    val noteBookList = MutableLiveData<NoteBookListData>()
    private val noteCharts = MutableLiveData<NoteIndexConfigData.NoteChartsData>()

    val indexDataList = MutableLiveData<List<IndexInfoData.DataData>>()
    val noteRecord = MutableLiveData<IndexInfoData.NoteRecordData>()

    /**
     * Receives the flag value from loadMainConfigFlag.
     */
    val booleanResult = MediatorLiveData<Boolean>()

    /**
     * noteCharts from the server goes into indexDataList, not noteCharts.
     */
    private fun applyIndexInfo(data: IndexInfoData) {
        noteIndex.value = data.noteIndex
        indexDataList.value = data.noteCharts
        noteRecord.value = data.noteRecord
    }

    /**
     * Fills the private config and charts fields. Its only caller is NoteIndexDataCallback.
     */
    private fun applyNoteIndex(data: NoteIndexConfigData) {
        noteIndexConfig.value = data.noteIndex
        noteCharts.value = data.noteCharts
    }

    /**
     * A function object that takes any IResult; invoke forwards to onSuccess. The cast throws if
     * the result is not a NoteIndexResult. Null data leaves the fields unchanged.
     */
    private class NoteIndexDataCallback(private var model: WordsBookViewModel) : (IResult) -> Unit {

        override fun invoke(result: IResult) {
            onSuccess(result)
        }

        fun onSuccess(result: IResult) {
            (result as NoteIndexResult).run {
                data?.let { data ->
                    model.applyNoteIndex(data)
                }
            }
        }
    }

    /**
     * Sets reviewWords from a WordReviewResult. A result with null data leaves the previous list
     * in place.
     */
    private class ReviewWordsCallback(private var model: WordsBookViewModel) : (IResult) -> Unit {

        override fun invoke(result: IResult) {
            onSuccess(result)
        }

        fun onSuccess(result: IResult) {
            (result as WordReviewResult).run {
                data?.let { data ->
                    model.reviewWords.value = data.reviewWord
                }
            }
        }

    }

    /**
     * Unlike ReviewWordsCallback, this callback clears the list when data is null.
     */
    private class ReviewWrongWordsCallback(private var model: WordsBookViewModel) : (IResult) -> Unit {

        override fun invoke(result: IResult) {
            onSuccess(result)
        }

        fun onSuccess(result: IResult) {
            (result as WrongWordReviewResult).run {
                if (data == null) {
                    model.wrongReviewWords.value = null
                }

                data?.let { data ->
                    model.wrongReviewWords.value = data.reviewWords
                }
            }
        }

    }

    /**
     * Reconciles local learned words with the server list. Every server word is inserted, then
     * each local learned row whose id the server no longer lists is deleted. Example: server ids 3
     * and 5, local ids 3, 4 and 5, so only 4 is deleted. A null noteLearned skips both steps.
     */
    fun loadLearnedWords() {
        ApiClient.request(
            ApiService.wordsLearned()
            , object : JsonToken<WordsBookLearnedWordsResult>() {}.type)
            .onError(object : OnErrorListener {
                override fun onError(code: Int, message: String?) {
                    errorCode.value = code
                    errorMessage.value = message
                }

            })
            .onSuccess { result ->

                (result as WordsBookLearnedWordsResult).data?.noteLearned?.run {

                    // Each entity is stamped with the current user and the learned status string.
                    val learnedListEntity = toLearnedEntities(this)

                    // Store the server's learned words locally
                    NnycApplicationLike.database.insertWords(learnedListEntity)

                    // Ids become text through the string template before they are compared with
                    // the local wordId values.
                    val apiWordIdList = mutableListOf<String>()

                    forEachIndexed { index, _ ->
                        apiWordIdList.add("${get(index).wordId}")
                    }

                    // Local learned records that the server no longer lists
                    val needUpdateLearnedWordsRecord = mutableListOf<Int>()
                    // The local read comes after the insert, so the fresh rows are included, but
                    // their ids are all in the server list and they are kept.
                    val localLearnedEntity = NnycApplicationLike.database.getWords(LocalSettings.userId, NnycApplicationLike.application!!.getResources().getString(R.string.wordEntityStatusWordsLearned))

                    // Indexes into localLearnedEntity are collected first and resolved in the
                    // delete loop below.
                    localLearnedEntity.forEachIndexed { itemIndex, _ ->
                        if (! apiWordIdList.contains(localLearnedEntity.get(itemIndex).wordId)) {
                            needUpdateLearnedWordsRecord.add(itemIndex)
                        }
                    }

                    // Deletes go one by one, matched on user, id and learned status.
                    needUpdateLearnedWordsRecord.forEach {
                        NnycApplicationLike.database.deleteWord(LocalSettings.userId, "${localLearnedEntity.get(it).wordId}", NnycApplicationLike.application!!.getResources().getString(R.string.wordEntityStatusWordsLearned))
                    }

                }
            }
    }

    /**
     * Fills noteIndex, indexDataList and noteRecord from one response. Null data changes nothing.
     */
    fun loadMainIndexInfo() {
        ApiClient.request(
                ApiService.mainIndexInfo()
                , object : JsonToken<IndexInfoResult>() {}.type)
                .onError(object : OnErrorListener {
                    override fun onError(code: Int, message: String?) {
                        errorCode.value = code
                        errorMessage.value = message
                    }
                })
                .onSuccess { result ->
                    (result as IndexInfoResult).data?.let { data ->
                        applyIndexInfo(data)
                    }
                }
    }

    /**
     * A subclass keeps the generic type at run time, so the parser knows which result class to
     * build. The anonymous objects elsewhere in this class serve the same purpose.
     */
    private class SelectBookTypeToken : JsonToken<SelectBookResult>()

    /**
     * The grouping is passed through unchanged so that buildLearningData can count words per book
     * once the book names arrive.
     */
    private fun loadBookConfig(group: Map<String, List<Any>>) {

        ApiClient.request(ApiService.selectBookConfig()
                , SelectBookTypeToken().type)
                .onError(object : OnErrorListener {
                    override fun onError(code: Int, message: String?) {
                        errorCode.value = code
                        errorMessage.value = message
                    }
                })
                .onSuccess { result ->
                    (result as SelectBookResult).data?.let {
                        // Stored before the build, so it holds this config even if the build
                        // throws.
                        bookConfigList = it.config
                        buildLearningData(it.config, group)
                    }
                }
    }

    /**
     * The query source stays attached, so every database change for this status regroups the
     * words, reloads the directory and sends a new config request.
     */
    fun loadWordsByStatus(status: String) {
        val data = NnycApplicationLike.database.queryWordsByStatus(LocalSettings.userId, status)

        wordsDirectory.addSource(data, {

            // A null emission is ignored, while an empty list clears the directory.
            if (it != null) {
                if (it.isNotEmpty()) {
                    groupWordsByBook(it)
                } else {
                    wordsDirectory.value = null
                }
            }

        })

    }

    /**
     * Keys are book ids as text, each mapped to that book's words in their original order.
     */
    private fun groupWordsByBook(value: List<WordEntity>) {

        // Words grouped by their book id
        val group = value.groupBy {
            "${it.bookId}"
        }

        // The directory is loaded only for the current book. Other books only show up in
        // learningBooks.
        if (group.containsKey(selectedBookId)) {
            loadWordsDirectory(group.get("$selectedBookId")!!)
        }

        // This runs even when the current book has no words.
        loadBookConfig(group)
    }

    /**
     * Sends 1 or 0 for collectCode. The server's favStatus, not collectCode, decides whether a
     * collection row is inserted or deleted.
     */
    fun changeWordCollect(bookId: String, wordId: String, collectCode: Boolean) {

        WordsDirectoryLoader()
                .let {

                    // The WordsDirectoryLoader created above takes no part in this request.
                    ApiService.collectWord(bookId, wordId, if (true == collectCode) 1 else 0)
                            .request()
                            .onSuccess { result ->

                                result.timestamp.let { time ->

                                    result.data?.let {

                                        // For status 1 a collection row is inserted. The server
                                        // time in seconds is multiplied by 1000, so 1,500 becomes
                                        // 1,500,000 ms before it is formatted.
                                        if (1 == it.favStatus!!.status) {
                                            val wordsEntity = WordEntity()

                                            wordsEntity.bookId = bookId
                                            wordsEntity.userId = LocalSettings.userId
                                            wordsEntity.wordId = it.favStatus!!.wordId
                                            wordsEntity.status = NnycApplicationLike.application!!.getResources().getString(R.string.wordEntityStatusWordsCollection)
                                            // The server time is in seconds
                                            wordsEntity.updatedAt = DateTimeUtils.millis2String(time!! * 1000)
                                            NnycApplicationLike.database.insertWord(wordsEntity)

                                        } else if (0 == it.favStatus!!.status) {
                                            // Status 0 removes this word's collection row for the
                                            // current user.
                                            NnycApplicationLike.database.deleteWord(LocalSettings.userId, wordId, NnycApplicationLike.application!!.getResources().getString(R.string.wordEntityStatusWordsCollection))

                                            collected.value = true
                                        }
                                    }
                                }

                                // Published after every success, whatever the status, so other
                                // screens can see which book's collection changed.
                                LoadingStateManager.appState.collectChangedBookId.value = bookId

                            }
                            .onError(object : OnErrorListener {
                                override fun onError(code: Int, message: String?) {
                                    errorCode.value = code
                                    errorMessage.value = message
                                }

                            })

                }
    }

    /**
     * Builds one learned-status entity per server item. The status is a string resource, so
     * queries must pass the same resource text to match these rows.
     */
    private fun toLearnedEntities(wordsListData: List<WordsBookLearnedWordsConfigData.WordsListData>): List<WordEntity> {
        val result = mutableListOf<WordEntity>()

        wordsListData.forEach {

            val learnedWordsEntity = WordEntity()

            learnedWordsEntity.userId = LocalSettings.userId
            learnedWordsEntity.wordId = it.wordId
            learnedWordsEntity.bookId = it.bookId
            learnedWordsEntity.unitId = it.unitId
            learnedWordsEntity.updatedAt = it.wordUpdatedAt
            learnedWordsEntity.status = NnycApplicationLike.application!!.getResources().getString(R.string.wordEntityStatusWordsLearned)
            result.add(learnedWordsEntity)
        }

        return result
    }

    /**
     * Same mapping as toLearnedEntities, but with the wrong-word status string.
     */
    private fun toWrongWordEntities(wordsListData: List<WordsBookWrongWordsCongfigData.WordsListData>): List<WordEntity> {
        val result = mutableListOf<WordEntity>()

        wordsListData.forEach {
            val wrongWordsEntity = WordEntity()
            wrongWordsEntity.userId = LocalSettings.userId
            wrongWordsEntity.wordId = it.wordId
            wrongWordsEntity.bookId = it.bookId
            wrongWordsEntity.unitId = it.unitId
            wrongWordsEntity.updatedAt = it.wordUpdatedAt
            wrongWordsEntity.status = NnycApplicationLike.application!!.getResources().getString(R.string.wordEntityStatusWordsWrong)
            result.add(wrongWordsEntity)
        }

        return result
    }

    private class ResourceInfoTypeToken : JsonToken<ResourceInfoResult>()

    /**
     * Uses onFailure, which passes only a message, so errorCode is left unchanged.
     */
    fun loadResourceInfo() {
        val task = ApiClient.request(
                ApiService.resourceInfo()
                , ResourceInfoTypeToken().type)

        /**
         * resourceUrl changes only when both resource and cdn are present.
         */
        task.onSuccess { result ->
            (result as ResourceInfoResult).data?.let { data ->

                data.resource?.cdn?.let {
                    resourceUrl.value = it
                }
            }
        }

        task.onFailure {
            errorMessage.value = it
        }
    }

    /**
     * Takes only the first emission and then detaches. A null list would produce the text "null".
     */
    fun loadWordCount(status: String) {

        val source = NnycApplicationLike.database.queryWordIdsByStatus(LocalSettings.userId, status)

        // The count is list.size; for 12 matching ids the value becomes "12".
        wordCount.addSource(source, { list ->
            wordCount.value = "${list?.size}"
            wordCount.removeSource(source)
        })

    }

    /**
     * Reads once: the source is removed after its first emission, even when that emission is null.
     */
    fun loadWordsByBook(bookId: String, status: String) {

        val source = NnycApplicationLike.database.queryBookWords(LocalSettings.userId, bookId, status)
        wordsDirectory.addSource(source, {

            if (it != null) {
                loadWordsDirectory(it)
            }

            // Removing the source here does not undo the directory load started above, which
            // attaches its own source.
            wordsDirectory.removeSource(source)

        })

    }

    /**
     * Waits for the first non-null user-book record.
     */
    fun loadCurrentBook() {
        val currentData = NnycApplicationLike.database.queryUserBook(LocalSettings.userId)

        // Null emissions keep the source attached, so a record that appears later is still picked
        // up.
        currentBookId.addSource(currentData, { data ->

            if (data != null) {
                // Must be set before groupWordsByBook runs for the current book's group to load.
                selectedBookId = data.bookId
                currentBookId.value = data?.bookId
                currentBookId.removeSource(currentData)
            }

        })

    }

    /**
     * Builds a book-id to name map from the options of every config entry, then turns each local
     * group into a LearningData.
     */
    private fun buildLearningData(learningList: List<SelectBookConfigData.ConfigData>, wordsBookList: Map<String, List<Any>>) {
        val bookNameMap = mutableMapOf<String, String>()

        learningList.let {

            val optionList = mutableListOf<SelectBookConfigData.ConfigData.OptionsData>()

            // Options from all config entries are merged into one list. When a bookId appears
            // twice, the later name wins in the map below.
            it.forEach {
                optionList.addAll(it.options)
            }

            optionList.forEach {
                bookNameMap.put(it.bookId, it.name)
            }
        }

        val learningDatas = mutableListOf<UserInfoConfigData.LearningData>()

        // A book id missing from the config gets a null name but still gets an entry.
        wordsBookList.entries.forEach {
            val learningData = UserInfoConfigData.LearningData()
            learningData.bookId = it.key
            learningData.bookName = bookNameMap.get(it.key)
            // Count text is the word count followed by a string resource; a group of 3 words gives
            // "3" and then that text.
            learningData.learningWordsLearned = "${it.value.size}${NnycApplicationLike.application!!.getResources().getString(R.string.textWordText)}"
            learningDatas.add(learningData)
        }

        learningBooks.value = learningDatas
    }

    /**
     * Turns word entities into dated directory groups by looking up each word's directory row.
     */
    private fun loadWordsDirectory(entityList: List<WordEntity>) {
        val learnedEntitiesMap = LinkedHashMap<String, WordEntity>()

        // Keyed by wordId as text, so a repeated id keeps its last entity and the first position
        // it was seen at.
        entityList.forEach {
            learnedEntitiesMap.put("${it.wordId}", it)
        }

        // The deduplicated ids become the query list.
        val sqlIdList = learnedEntitiesMap.keys.toList()

        // Each call attaches a new one-shot source.
        val dataSource = NnycApplicationLike.database.queryWordDirectories(sqlIdList)

        wordsDirectory.addSource(dataSource, { value ->

            value?.let {

                // An empty result clears the directory and detaches before any parsing is done.
                if (it.isEmpty()) {
                    wordsDirectory.value = null

                    wordsDirectory.removeSource(dataSource)
                    return@addSource
                }

                val gson = Gson()

                // Directory rows are deduplicated by wordId as well.
                val resultMap = LinkedHashMap<String, WordDirectoryEntity>()

                value.forEach {
                    val sqlId = "${it.wordId}"

                    resultMap.put(sqlId, it)
                }

                val wordsList = mutableListOf<WordsDirectoryData>()

                resultMap.entries.forEach {

                    val wordsDir = resultMap.get(it.key)

                    // Each row's content is parsed as JSON into WordsDirectoryData.
                    val wordsData = gson.fromJson(wordsDir?.content, WordsDirectoryData::class.java)

                    // The parsed object then takes unit, book, id and time from the local entity,
                    // not from the JSON.
                    wordsData.unitId = learnedEntitiesMap.get(it.key)?.unitId
                    wordsData.bookId = learnedEntitiesMap.get(it.key)?.bookId
                    wordsData.wordId = learnedEntitiesMap.get(it.key)?.wordId
                    wordsData.updatedAt = learnedEntitiesMap.get(it.key)?.updatedAt

                    wordsList.add(wordsData)
                }

                // Group the words by the date part (first 10 characters) of their time
                var dataMap = mutableMapOf<String, MutableList<WordsDirectoryData>>()

                wordsList.forEach {

                    // Needs at least 10 characters in updatedAt. Words that share the same first
                    // 10 characters share a group.
                    val date = "${it.updatedAt}".subSequence(0, 10).toString()

                    if (dataMap.get(date) == null) {
                        dataMap.put(date, mutableListOf())
                    }

                    dataMap.get(date)?.add(it)

                }

                // Keys are sorted as text and reversed, so "b", "c" and "a" come out as "c", "b",
                // "a".
                val keySequence = dataMap.keys.toList().sorted().reversed()

                // mutableMapOf keeps insertion order, so values follow keySequence.
                val sortedWordsMap = mutableMapOf<String, MutableList<WordsDirectoryData>>()

                keySequence.forEachIndexed { index, it ->

                    sortedWordsMap.put(it, dataMap.get(keySequence[index])!!)

                }

                // Only the grouped lists are exposed; the date keys themselves are dropped.
                wordsDirectory.value = sortedWordsMap.values.toList()

            }

            // Reached for null values too, so each call emits at most once.
            wordsDirectory.removeSource(dataSource)

        })
    }

    /**
     * Does nothing when the config or its flagKey is null.
     */
    fun loadMainConfigFlag() {

        // this is the flagKey inside the run block.
        ConfigManager.instance.configData?.config?.flagKey?.run {

            val dataSource = WordsDirectoryLoader().loadFlag(this)

            booleanResult.addSource(dataSource, {

                // Detaches before publishing, so only the first value is delivered.
                booleanResult.removeSource(dataSource)

                booleanResult.value = it

            })

        }

    }

    private class NoteBookListTypeToken : JsonToken<NoteBookListResult>()

    /**
     * Attaches a matching BookItem from the configured grades to each notebook entry, then
     * publishes the list.
     */
    fun loadAllNoteBooks() {

        ApiClient.request(ApiService.allNoteBookList()
                , NoteBookListTypeToken().type)
                .onFailure {
                    // A failure clears noteBookList rather than keeping the previous list.
                    noteBookList.value = null
                }
                .onSuccess { obj ->

                    val result = obj as NoteBookListResult

                    // Books from every grade are flattened into one list for matching.
                    val bookItemData = mutableListOf<ConfigData.BookItem>()

                    ConfigManager.instance.configData?.run {
                        gradeList?.let { list ->

                            list.forEach {
                                bookItemData.addAll(it.books)
                            }

                        }
                    }

                    // Attach the matching book item; book id "0" stands for all books
                    result.data?.bookList!!.forEach {

                        // If several items share a bookId, the last one is attached.
                        bookItemData.forEach { item ->
                            if (it.bookId == item.bookId) {
                                it.bookItem = item
                            }
                        }

                        // Checked after matching, so book id "0" always gets the fixed item.
                        if (it.bookId == "0") {
                            it.bookItem = ConfigData.BookItem("\u5168\u90e8\u8bcd\u4e66", "0", "", "")
                        }

                    }

                    // Published even when no entry matched a configured book.
                    noteBookList.value = result.data
                }
    }

    /**
     * Inserts the server's wrong words. Unlike loadLearnedWords, it never deletes local wrong-word
     * rows that the server no longer lists.
     */
    private class WrongWordsDataCallback(private var model: WordsBookViewModel) : (IResult) -> Unit {

        override fun invoke(result: IResult) {
            onSuccess(result)
        }

        fun onSuccess(result: IResult) {
            (result as WordsBookWrongWordsResult).run {

                data?.run {

                    // A null noteWrong inserts nothing.
                    noteWrong?.let {
                        NnycApplicationLike.database.insertWords(model.toWrongWordEntities(it))
                    }

                }

            }
        }

    }

    /**
     * Only casts to BaseResult and logs; the cast throws for other result types.
     */
    private class ReviewWordsReportCallback : (IResult) -> Unit {

        override fun invoke(result: IResult) {
            onSuccess(result)
        }

        fun onSuccess(result: IResult) {
            result as BaseResult
            Log.e("sendLearningReport", "SUCCESS REPORT!")
        }

    }

    /**
     * Same behaviour as ReviewWordsReportCallback.
     */
    private class WrongWordsReviewReportCallback : (IResult) -> Unit {

        override fun invoke(result: IResult) {
            onSuccess(result)
        }

        fun onSuccess(result: IResult) {
            result as BaseResult
            Log.e("sendLearningReport", "SUCCESS REPORT!")
        }

    }

    /** Fires once the note record of the older home screen has loaded, so it can close its loading view. */
    val loadingFinished = MutableLiveData<Boolean>()

    /** Loads the note record (learned, collected, wrong counts) of the older home screen. */
    fun fetchNoteRecord() {
        // Same request as loadMainIndexInfo, but only noteRecord is applied.
        ApiClient.request(ApiService.mainIndexInfo(), object : JsonToken<IndexInfoResult>() {}.type)
                .onError(object : OnErrorListener {
                    override fun onError(code: Int, message: String?) {
                        errorCode.value = code
                        errorMessage.value = message
                    }
                })
                .onSuccess { result ->
                    noteRecord.value = (result as IndexInfoResult).data?.noteRecord
                    // Set true whenever the request succeeds, even when data is null and
                    // noteRecord was cleared.
                    loadingFinished.value = true
                }
    }

    /** Counts the words of [status] (e.g. the collection) into [wordCount]; the older home screen's call. */
    fun setWordEntityStatus(status: String) = loadWordCount(status)

    companion object

}
