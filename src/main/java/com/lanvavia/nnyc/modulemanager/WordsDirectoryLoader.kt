package com.lanvavia.nnyc.modulemanager

import android.annotation.SuppressLint
import android.arch.core.executor.ArchTaskExecutor
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import api.ApiCall
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lanvavia.nnyc.app.NnycApplicationLike
import com.lanvavia.nnyc.data.local.database.NnycDatabase
import com.lanvavia.nnyc.data.local.database.entity.WordDirectoryEntity
import com.lanvavia.nnyc.data.local.database.model.WordModel
import com.lanvavia.nnyc.data.local.prefs.AppPreferences
import com.lanvavia.nnyc.data.remote.result.CollectResult
import com.lanvavia.nnyc.data.remote.result.NoteWordListResult
import com.lanvavia.nnyc.data.remote.result.data.ConfigData
import com.lanvavia.nnyc.data.remote.result.data.NoteWordListData
import com.lanvavia.nnyc.data.remote.result.data.WordDynamicInfoData
import com.lanvavia.nnyc.data.remote.result.data.WordsDirectoryData
import com.lanvavia.nnyc.network.ApiService
import http.HttpRequest

/**
 * The word directory of the older screens: each word's entry (WordsDirectoryData) by word id.
 * Entries come from the word dictionary downloaded by [prepareDirectory] and cached in the local
 * database, else from the words of the downloaded books. Lookups run on the IO executor and are
 * delivered once, in the order of the ids asked for; ids without an entry are left out.
 */
class WordsDirectoryLoader {

    private val gson = Gson()

    /** The entries of [wordIds]. */
    fun loadWords(wordIds: List<String?>): LiveData<List<WordsDirectoryData>> = async { findEntries(wordIds) }

    fun loadWords(wordId: String?): LiveData<List<WordsDirectoryData>> = loadWords(listOf(wordId))

    fun load(wordIds: List<String?>): LiveData<List<WordsDirectoryData>> = loadWords(wordIds)

    fun loadWordsDirectory(wordIds: List<String?>): LiveData<List<WordsDirectoryData>> = loadWords(wordIds)

    fun queryDirectories(wordIds: List<String?>): LiveData<List<WordsDirectoryData>> = loadWords(wordIds)

    /** The entry of [wordId]; null when there is none. */
    fun loadDirectory(wordId: String?): LiveData<WordsDirectoryData> = async { findEntries(listOf(wordId)).firstOrNull() }

    /**
     * Collects ([isAddAction]) or un-collects the word [wordId] in the learning book; [callback]
     * gets the server's answer.
     */
    fun load(word: String?, wordId: String, isAddAction: Boolean, callback: (CollectResult) -> Unit): ApiCall<CollectResult> =
        ApiService.collectWord(AppPreferences.getBookId(), wordId, if (isAddAction) 1 else 0)
            .call()
            .onSuccess(callback)

    /**
     * The notebook list [type] ("fav", "learned", "wrong", "new") of book [bookId] in sort order
     * [sort], each day's words filled in from the directory; null when the request fails.
     */
    fun loadNoteWords(type: String, bookId: String, sort: Int): LiveData<NoteWordListData> {
        val liveData = MutableLiveData<NoteWordListData>()
        ApiService.noteWordList(type, bookId, sort).call()
            .onSuccess { result ->
                val data = result.data
                if (data == null) {
                    liveData.value = null
                } else {
                    runOnIo {
                        data.wordList?.forEach { day ->
                            day.wordInfos = findEntries(day.wordIds?.map { it.wordId } ?: emptyList())
                        }
                        liveData.postValue(data)
                    }
                }
            }
            .onError { liveData.value = null }
        return liveData
    }

    /**
     * The word's extra pages for the info screen: one per content item of the configured frames,
     * in frame order, with the item's address for this word.
     */
    fun loadDynamicInfo(wordId: String, frameItems: List<ConfigData.FrameItem>): LiveData<List<WordDynamicInfoData>> {
        val liveData = MutableLiveData<List<WordDynamicInfoData>>()
        val items = mutableListOf<WordDynamicInfoData>()
        frameItems.forEach { frame ->
            frame.contentList.forEach { content ->
                items.add(WordDynamicInfoData(content.contentKey, frame.title, content.type,
                    content.urlKey + (if (content.urlKey.contains("?")) "&" else "?") + "wordid=" + wordId))
            }
        }
        liveData.value = items
        return liveData
    }

    /**
     * Downloads the word dictionary at [url] (a JSON array of entries) into the local cache; the
     * result is true once it is stored, false when the download or parse fails.
     */
    fun prepareDirectory(url: String): LiveData<Boolean> = async {
        try {
            val json = download(url)
            val entries: List<WordsDirectoryData>? =
                gson.fromJson(json, object : TypeToken<List<WordsDirectoryData>>() {}.type)
            NnycApplicationLike.database.insertWordDirectories(entries.orEmpty().filter { it.wordId != null }.map { entry ->
                WordDirectoryEntity().also {
                    it.wordId = entry.wordId
                    it.content = gson.toJson(entry)
                }
            })
            true
        } catch (e: Exception) {
            false
        }
    }

    /** Downloads the home switch flag at [url]: true when it reads "1" or "true". */
    fun loadFlag(url: String): LiveData<Boolean> = async {
        try {
            val text = download(url).trim()
            text == "1" || text.equals("true", ignoreCase = true)
        } catch (e: Exception) {
            false
        }
    }

    private fun download(url: String): String {
        val response = HttpRequest.instance().doGet(url, null, null)
        if (!response.isSuccess()) throw java.io.IOException("HTTP " + response.code)
        return response.body?.bufferedReader()?.use { it.readText() } ?: ""
    }

    /** Cached dictionary entries first, then the words of the downloaded books. */
    private fun findEntries(wordIds: List<String?>): List<WordsDirectoryData> {
        val ids = wordIds.filterNotNull()
        if (ids.isEmpty()) return emptyList()
        val found = LinkedHashMap<String, WordsDirectoryData>()
        NnycApplicationLike.database.getWordDirectories(ids).forEach { cached ->
            val entry = cached.content?.let { gson.fromJson(it, WordsDirectoryData::class.java) }
            if (entry != null && cached.wordId != null) found[cached.wordId!!] = entry
        }
        val missing = ids.filter { !found.containsKey(it) }.mapNotNull { it.toLongOrNull() }
        if (missing.isNotEmpty()) {
            NnycDatabase.userDatabase?.wordsDao()?.queryWordByWordOptionIds(missing)?.forEach { model ->
                found[model.wordId.toString()] = toEntry(model)
            }
        }
        return ids.mapNotNull { found[it] }
    }

    private fun toEntry(model: WordModel) = WordsDirectoryData(
        wordId = model.wordId?.toString(),
        word = model.word,
        ukVoice = model.ukVoice,
        usVoice = model.usVoice,
        ukPhone = model.symbolUk,
        usPhone = model.symbolUs,
        paraphrase = model.paraphrase?.joinToString(";") { listOfNotNull(it.k, it.v).joinToString(" ") },
        image = model.image,
        bookId = model.bookId?.toString(),
        unitId = model.unitId?.toString()
    )

    private fun <T> async(block: () -> T?): LiveData<T> {
        val liveData = MutableLiveData<T>()
        runOnIo { liveData.postValue(block()) }
        return liveData
    }

    @SuppressLint("RestrictedApi")
    private fun runOnIo(block: () -> Unit) {
        ArchTaskExecutor.getInstance().executeOnDiskIO(block)
    }
}
