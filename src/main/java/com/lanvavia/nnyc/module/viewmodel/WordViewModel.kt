/*
 * Loads word-collection state, word directories, note-word lists and dynamic info, and publishes
 * each result into a LiveData field for the UI to observe. Collection requests go through network
 * calls: on success they write the matching field, and on failure they write errorMessage.
 * Directory, note and dynamic-info loads take a LiveData source from WordsDirectoryLoader, attach
 * it to a MediatorLiveData and detach it after it emits, so each call delivers one value. Each
 * loading method builds its own request or loader, so callers need no particular order.
 */
package com.lanvavia.nnyc.module.viewmodel

import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.MutableLiveData

import api.ApiClient

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lanvavia.nnyc.adapter.NoteWordRecyclerAdapter
import com.lanvavia.nnyc.base.viewmodel.BaseViewModel
import com.lanvavia.nnyc.data.remote.result.WordCollectListResult
import com.lanvavia.nnyc.data.remote.result.WordCollectStatusResult
import com.lanvavia.nnyc.data.remote.result.data.NoteWordListData
import com.lanvavia.nnyc.data.remote.result.data.WordCollectListData
import com.lanvavia.nnyc.data.remote.result.data.WordDynamicInfoData
import com.lanvavia.nnyc.data.remote.result.data.WordsDirectoryData
import com.lanvavia.nnyc.network.ApiService
import com.lanvavia.nnyc.state.LoadingStateManager
import com.lanvavia.nnyc.manager.ConfigManager
import com.lanvavia.nnyc.modulemanager.WordsDirectoryLoader
import com.google.gson.Gson
import com.renrilin.network.core.ErrorCallback
import com.renrilin.library.api.json.type.JsonToken

class WordViewModel : BaseViewModel() {
    val directory = MediatorLiveData<WordsDirectoryData>()
    // 动态信息框数据源
    val dynamicInfo = MediatorLiveData<List<WordDynamicInfoData>>()
    val errorMessage = MediatorLiveData<String>()

    val wordDirectory = MediatorLiveData<WordsDirectoryData>()
    val collectStatus = MutableLiveData<Boolean>()
    val collectList = MediatorLiveData<List<WordCollectListData.WordCollectData>>()

    private val gson = Gson()

    val noteWordList = MediatorLiveData<List<MultiItemEntity>>()
    val noteWords = MediatorLiveData<NoteWordListData>()

    val wordCollected = MediatorLiveData<Boolean>()

    /**
     * The add flag is sent as 1 or 0. collectStatus becomes true only when the reply's
     * favStatus.status is 1, and becomes false when data or favStatus is missing. selectedBookId
     * is updated on every successful reply, even one without favStatus.
     */
    fun wordCollectChange(bookId: String, wordId: String, add: Boolean) {
        val call = ApiService.collectWord(bookId, wordId, if (add) 1 else 0).toCall()
        call.onSuccess { result ->
            result.data?.favStatus?.let {
                collectStatus.value = it.status == 1
            } ?: let {
                collectStatus.value = false
            }
            LoadingStateManager.getInstance().selectedBookId.value = bookId
        }
        call.onFailure(object : ErrorCallback {
            override fun onError(code: Int, message: String) {
                errorMessage.value = message
            }
        })
    }

    fun getWordCollectList() {
        val request = ApiService.collectList()
        // The token's type tells ApiClient which result class to parse into, which is why the cast
        // below matches it. If data or noteFav is null, collectList keeps its previous value.
        val callback = ApiClient.request(request, WordCollectListToken().type)
        callback.onSuccess {
            (it as WordCollectListResult).data?.let { data ->
                data.noteFav?.let {
                    collectList.value = it
                }
            }
        }
        callback.onError {
            errorMessage.value = it
        }
    }

    /**
     * wordCollected is left unchanged when the reply has no data.
     */
    fun getWordCollectStatus(wordId: String) {
        val request = ApiService.collectStatus(wordId)
        val callback = ApiClient.request(request, WordCollectStatusToken().type)
        callback.onSuccess {
            (it as WordCollectStatusResult).data?.let { data ->
                wordCollected.value = data.isCollect
            }
        }
        callback.onError {
            errorMessage.value = it
        }
    }

    fun loadWordDirectory(wordId: String) {
        val wordsDirectoryLoader = WordsDirectoryLoader()
        val directorySource = wordsDirectoryLoader.loadDirectory(wordId)

        // Null emissions are ignored and the source stays attached, so the first non-null
        // directory is the one published.
        wordDirectory.addSource(directorySource) {
            if (it != null) {
                wordDirectory.value = it
                wordDirectory.removeSource(directorySource)
            }
        }
    }

    class WordCollectStatusToken : JsonToken<WordCollectStatusResult>()

    fun loadNoteWords(
        type: String,
        bookId: String,
        focus: Int,
        expand: Boolean?
    ) {
        val loader = WordsDirectoryLoader()
        val source = loader.loadNoteWords(type, bookId, focus)

        /**
         * Unlike loadWordDirectory, the first emission is published even when it is null. Both
         * mediators observe the same source, and each one detaches itself separately.
         */
        noteWords.addSource(source) {
            noteWords.value = it
            noteWords.removeSource(source)
        }

        noteWordList.addSource(source) {
            val mList = ArrayList<MultiItemEntity>()
            it?.let {
                // Total number of words over all books; no items are shown when there are none
                val total = it.wordList!!.map { it.wordIds!!.map { it }.count() }.sum()
                if (total == 0) {
                    // 则无items
                } else {
                    // Each date group adds a DateTitleItem followed by one WordItem per wordInfos
                    // entry. A null expand leaves each item's default expansion unchanged.
                    for (books in it.wordList!!) {
                        mList.add(NoteWordRecyclerAdapter.DateTitleItem(books.date!!))
                        books.wordInfos?.forEach {
                            NoteWordRecyclerAdapter.WordItem(it).also { item ->
                                expand?.let { item.isExpanded = it }
                            }.run(mList::add)
                        }
                    }
                }
            }
            // A null emission or a zero total publishes an empty list rather than nothing.
            noteWordList.value = mList
            noteWordList.removeSource(source)
        }
    }

    class WordCollectListToken : JsonToken<WordCollectListResult>()


    fun loadDynamicInfo(wordId: String) {
        /**
         * frameItems is null when the config or its frameItems is null. In that case dynamic info
         * is not requested, but the directory still loads.
         */
        val frameItems =
            ConfigManager.getInstance().config?.run {
                this.frameItems
            }

        val loader = WordsDirectoryLoader()
        loader.loadDirectory(wordId).let { source ->
            directory.addSource(source) {
                directory.value = it
                directory.removeSource(source)
            }
        }

        frameItems?.let {
            // Both requests use the same loader, and each mediator detaches its own source after
            // that source's first value.
            loader.loadDynamicInfo(wordId.toString(), frameItems).let { folderList ->
                dynamicInfo.addSource(folderList) {
                    dynamicInfo.value = it
                    dynamicInfo.removeSource(folderList)
                }
            }
        }

    }
}
