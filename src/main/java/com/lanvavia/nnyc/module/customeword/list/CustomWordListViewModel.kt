package com.lanvavia.nnyc.module.customeword.list

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lanvavia.nnyc.data.remote.result.data.Contents
import com.lanvavia.nnyc.data.remote.result.data.CreateWordListData
import com.lanvavia.nnyc.data.remote.result.data.UsedWordData
import com.lanvavia.nnyc.data.remote.result.data.WordBookInfo
import com.lanvavia.nnyc.data.remote.result.data.WordsDirectoryData
import com.lanvavia.nnyc.modulemanager.WordsDirectoryLoader
import com.lanvavia.nnyc.network.ApiService
import com.lanvavia.nnyc.utils.ToastUtils

/**
 * The custom word list screen: the books of [wordBookInfo] (grouped under their titles), the words
 * of the selected book (one list, or one expandable group per unit when the book has several),
 * a search over the book's words, and the words picked for the new list, which [saveWordList]
 * sends to the server under [listName].
 */
class CustomWordListViewModel : ViewModel() {

    /** The list modes: one flat list, units as expandable groups, or search results. */
    class ListMode private constructor(val code: Int) {
        companion object {
            @JvmStatic
            val singleMode = ListMode(1)
            @JvmStatic
            val multipleMode = ListMode(2)
            @JvmStatic
            val searchMode = ListMode(3)
        }
    }

    /** A row of the book picker that stands for one book. */
    interface BookItem {
        fun bookId(): Int
    }

    /** A group title: a book category in the picker, a unit in the word list. */
    class TitleItem(val title: String?) : AbstractExpandableItem<MultiItemEntity>(), MultiItemEntity {
        override fun getItemType(): Int = TYPE

        override fun getLevel(): Int = 0

        companion object {
            const val TYPE = 1
        }
    }

    /** One book under its category in the picker, with how many of its words are picked. */
    class BodyItem(val name: String?, private val id: Int, val selectedCount: Int) : MultiItemEntity, BookItem {
        override fun getItemType(): Int = TYPE

        override fun bookId(): Int = id

        companion object {
            const val TYPE = 2
        }
    }

    private val usedWordData = MutableLiveData<UsedWordData>()
    private val wordBookInfo = MutableLiveData<WordBookInfo>()
    private val titleText = MutableLiveData<String>()
    private val listName = MutableLiveData<String>()
    private val createResult = MutableLiveData<CreateWordListData>()

    /** Carries the directory loads; the screen keeps it observed so its sources run. */
    private val statusFlag = MediatorLiveData<Boolean>()

    private val multipleChanged = MutableLiveData<Boolean>()
    private val singleChanged = MutableLiveData<Boolean>()
    private val multipleList = MutableLiveData<List<MultiItemEntity>>()
    private val singleList = MutableLiveData<List<CustomWordItem>>()
    private val searchList = MutableLiveData<List<CustomWordItem>>()
    private val selectedList = MutableLiveData<List<CustomWordItem>>()

    private val selectedWords = mutableListOf<CustomWordItem>()
    private var bookWords: List<CustomWordItem> = emptyList()
    private var units: List<TitleItem> = emptyList()

    private var selectedBookId = 0
    private var mode = ListMode.singleMode
    private var modeBeforeSearch = ListMode.singleMode

    init {
        listName.value = DEFAULT_LIST_NAME
    }

    fun usedWordData(): LiveData<UsedWordData> = usedWordData

    fun wordBookInfo(): LiveData<WordBookInfo> = wordBookInfo

    fun titleText(): LiveData<String> = titleText

    fun listName(): MutableLiveData<String> = listName

    fun createResult(): LiveData<CreateWordListData> = createResult

    fun statusFlag(): LiveData<Boolean> = statusFlag

    fun multipleChanged(): LiveData<Boolean> = multipleChanged

    fun singleChanged(): LiveData<Boolean> = singleChanged

    fun multipleList(): LiveData<List<MultiItemEntity>> = multipleList

    fun singleList(): LiveData<List<CustomWordItem>> = singleList

    fun searchList(): LiveData<List<CustomWordItem>> = searchList

    fun selectedList(): LiveData<List<CustomWordItem>> = selectedList

    fun selectedWords(): List<CustomWordItem> = selectedWords

    /** The words of the selected book. */
    fun allWords(): List<CustomWordItem> = bookWords

    fun currentMode(): ListMode = mode

    fun changeMode(mode: ListMode) {
        this.mode = mode
    }

    /**
     * Loads the books and their words, starting at book [bookId]; [clearSelection] drops the words
     * picked so far. A failed load leaves [wordBookInfo] null.
     */
    fun loadWords(bookId: String, clearSelection: Boolean) {
        if (clearSelection) {
            selectedWords.clear()
            selectedList.value = ArrayList(selectedWords)
        }
        selectedBookId = bookId.toIntOrNull() ?: selectedBookId
        ApiService.getWordBookInfo(bookId).call()
            .onSuccess { wordBookInfo.value = it.data }
            .onError {
                wordBookInfo.value = null
                ToastUtils.show(it)
            }
    }

    /** Loads how often each word is already in the user's lists; null when the request fails. */
    fun loadUsedWords() {
        ApiService.getUsedWords().call()
            .onSuccess { usedWordData.value = it.data }
            .onError { usedWordData.value = null }
    }

    /** The books have arrived: the word list of the selected book is (re)built. */
    fun handleWordBookInfo() {
        if (findBook(selectedBookId) == null) {
            wordBookInfo.value?.bookWords?.firstOrNull { !it.contents.isNullOrEmpty() }?.contents?.first()?.let {
                selectedBookId = it.id
            }
        }
        refreshWordList()
    }

    fun selectBook(bookId: Int) {
        selectedBookId = bookId
        refreshWordList()
    }

    /**
     * Builds the word list of the selected book from the word directory: a flat list when the book
     * has one unit, else one expandable group per unit.
     */
    fun refreshWordList() {
        val book = findBook(selectedBookId) ?: return
        titleText.value = book.name
        val unitWords = book.content.orEmpty().map { unit -> unit.name to unit.words.orEmpty() }
        val source = WordsDirectoryLoader().loadWords(unitWords.flatMap { it.second }.map { it.wordId.toString() })
        statusFlag.addSource(source) { entries ->
            statusFlag.removeSource(source)
            val byId = entries.orEmpty().associateBy { it.wordId }
            val used = usedWordData.value?.usedWords.orEmpty().associate { it.wordId.toString() to it.usedNum }
            val groups = mutableListOf<TitleItem>()
            val words = mutableListOf<CustomWordItem>()
            for ((name, list) in unitWords) {
                val group = TitleItem(name)
                for (word in list) {
                    val entry: WordsDirectoryData = byId[word.wordId.toString()] ?: continue
                    val item = CustomWordItem(entry, word.bookId, used[entry.wordId] ?: 0)
                    item.isSelected = selectedWords.any { it.wordId == item.wordId }
                    group.addSubItem(item)
                    words.add(item)
                }
                groups.add(group)
            }
            bookWords = words
            units = groups
            statusFlag.value = true
            if (mode != ListMode.searchMode) {
                mode = if (groups.size > 1) ListMode.multipleMode else ListMode.singleMode
                restoreList()
            }
        }
    }

    /** Shows the list of the current mode again (after a search is left). */
    fun restoreList() {
        if (mode == ListMode.multipleMode) {
            units.forEach { it.isExpanded = false }
            multipleList.value = ArrayList<MultiItemEntity>(units)
        } else {
            singleList.value = bookWords
        }
    }

    fun startSearch() {
        if (mode != ListMode.searchMode) {
            modeBeforeSearch = mode
        }
    }

    fun cancelSearch() {
        mode = modeBeforeSearch
    }

    /** The words of the selected book whose spelling contains [text]; all of them for no text. */
    fun search(text: String) {
        if (mode != ListMode.searchMode) return
        val key = text.trim()
        searchList.value = if (key.isEmpty()) bookWords else bookWords.filter { it.word?.contains(key, true) == true }
    }

    fun selectWord(item: CustomWordItem, mode: ListMode) {
        if (selectedWords.none { it.wordId == item.wordId }) {
            selectedWords.add(item)
        }
        onSelectionChanged(item, true, mode)
    }

    fun unselectWord(item: CustomWordItem, mode: ListMode) {
        selectedWords.removeAll { it.wordId == item.wordId }
        onSelectionChanged(item, false, mode)
    }

    /**
     * Keeps the other rows of the same word in step and tells the lists to redraw (a word picked in
     * one [mode] shows as picked in the others).
     */
    private fun onSelectionChanged(item: CustomWordItem, selected: Boolean, mode: ListMode) {
        bookWords.filter { it.wordId == item.wordId }.forEach { it.isSelected = selected }
        selectedList.value = ArrayList(selectedWords)
        multipleChanged.value = true
        singleChanged.value = true
    }

    /** The picker rows: each book category with its books, and how many picked words each holds. */
    fun toBookItems(info: WordBookInfo): List<MultiItemEntity> {
        val items = mutableListOf<MultiItemEntity>()
        info.bookWords.orEmpty().forEach { category ->
            val title = TitleItem(category.title)
            category.contents.orEmpty().forEach { book ->
                title.addSubItem(BodyItem(book.name, book.id, selectedWords.count { it.dynamicId == book.id }))
            }
            items.add(title)
        }
        return items
    }

    /** Creates the list [listName] of the picked words; the server's answer goes to [createResult]. */
    fun saveWordList() {
        if (selectedWords.isEmpty()) {
            ToastUtils.show(NO_WORD_SELECTED)
            return
        }
        val ids = selectedWords.mapNotNull { it.wordId }.joinToString("|")
        ApiService.createWordList(listName.value ?: DEFAULT_LIST_NAME, ids).call()
            .onSuccess { createResult.value = it.data }
            .onError { ToastUtils.show(it) }
    }

    private fun findBook(bookId: Int): Contents? {
        wordBookInfo.value?.bookWords?.forEach { category ->
            category.contents?.firstOrNull { it.id == bookId }?.let { return it }
        }
        return null
    }

    companion object {
        private const val DEFAULT_LIST_NAME = "我的单词清单"
        private const val NO_WORD_SELECTED = "请先选择单词"
    }
}
