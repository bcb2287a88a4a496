/*
 * Fetches a shared custom word list by share code, turns its word ids into directory entries, and
 * publishes a header-plus-words list with title and subtitle through LiveData. A successful fetch
 * stores the response in data, which saveCustomWordsToMine later reads to send the word ids to the
 * save endpoint. getCustomWordList must succeed first; until then saving does nothing. Both
 * requests report back through onFail and onSuccess callbacks.
 */
package com.lanvavia.nnyc.module.customeword.detail

import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import api.ApiClient
import com.lanvavia.nnyc.data.remote.result.EmptyResult
import com.lanvavia.nnyc.data.remote.result.SaveCustomWordListResult
import com.lanvavia.nnyc.data.remote.result.data.CustomWordItem
import com.lanvavia.nnyc.data.remote.result.data.EmptyData
import com.lanvavia.nnyc.data.remote.result.data.SaveCustomWordListData
import com.lanvavia.nnyc.data.remote.result.data.WordsDirectoryData
import com.lanvavia.nnyc.modulemanager.WordsDirectoryLoader
import com.lanvavia.nnyc.network.ApiService
import com.lanvavia.nnyc.utils.ToastUtils
import com.renrilin.library.api.json.type.JsonToken

class SaveCustomWordsListViewModel: ViewModel(){
    class EmptyResultToken : JsonToken<EmptyResult>() {
    }
    class SaveCustomWordListResultToken : JsonToken<SaveCustomWordListResult>() {
    }
    val title = MutableLiveData<String>()
    val subtitle = MutableLiveData<String>()
    val wordList = MediatorLiveData<List<CustomWordItem>>()
    val saveResult = MutableLiveData<EmptyData>()

    /**
     * Set only by a successful fetch with non-null data; while it is null, saveCustomWordsToMine
     * sends nothing.
     */
    private var data : SaveCustomWordListData? = null

    fun setData(data: SaveCustomWordListData?){
        this.data = data
    }

    fun getCustomWordList(shareCode : String){
        val call = ApiService.getSharedWordList(shareCode)
        val token = SaveCustomWordListResultToken().type
        ApiClient.request(call,token)
                .onFail{
                    // Failure clears the list and title to null, while subtitle keeps whatever it
                    // held before.
                    wordList.value = null
                    title.value = null
                }
                .onSuccess{
                    obj ->
                    val result = obj as SaveCustomWordListResult
                    val data = result.data
                    if(data != null){
                        subtitle.value = data.detail.subtitle
                        setData(data)
                        // A new list is made for each successful response and captured by the
                        // observer below.
                        val items : MutableList<CustomWordItem> = ArrayList()
                        val loader = WordsDirectoryLoader()
                        val liveData = loader.load(data.detail.words.map {
                            it.wordId.toString()
                        })
                        // Builds the list once the directory entries for the word ids have loaded
                        wordList.addSource(liveData, Observer<List<WordsDirectoryData>> {
                            // The observer ignores its argument and reads liveData.value, so a
                            // null value adds no words but still yields a header.
                            _ ->
                            val list = liveData.value
                            list?.forEach {
                                wordsDirectoryData ->
                                val item = CustomWordItem()
                                item.setWordsDirectoryData(wordsDirectoryData)
                                // Book id comes from the first word whose id string matches the
                                // entry; with no match the item keeps no book id.
                                for (word in data.detail.words) {
                                    if(wordsDirectoryData.id == word.wordId.toString()){
                                        item.setBookId(word.bookId)
                                        break
                                    }
                                }
                                item.setItemType(CustomWordItem.TYPE_WORD)
                                items.add(item)
                            }
                            // Header item at the top carries the word count
                            val headItem = CustomWordItem()
                            headItem.setItemType(CustomWordItem.TYPE_HEADER)
                            headItem.setWordCount(items.size)
                            // The header is counted after the words and then put first, so three
                            // words give a four-item list with a count of 3.
                            items.add(0,headItem)
                            wordList.value = items
                            // Dropping the source after the first emission stops later emissions
                            // from adding a second batch of words and another header to the same
                            // items list.
                            wordList.removeSource(liveData)
                        })
                        // Title is set at once, before the directory entries arrive, so the title
                        // can appear before the list.
                        title.value = data.detail.title
                    }
                    // A response with no data is handled like a failure: title and list become
                    // null.
                    if(result.data == null){
                        title.value = null
                        wordList.value = null
                    }
                }
    }

    fun saveCustomWordsToMine(){
        data?.let {
            val ids = StringBuilder()
            it.detail.words.map {
                it.wordId.toString()
            }.forEach {
                // Ids are joined as "5|9|", and the trailing separator is cut off below to give
                // "5|9"; an empty word list gives an empty string.
                ids.append(it).append("|")
            }
            if (ids.isNotEmpty()) ids.delete(ids.length -1,ids.length)
            val call = ApiService.saveCustomWords(it.detail.id,
                    it.detail.title,
                    ids.toString())
            val token = EmptyResultToken().type
            ApiClient.request(call,token)
                    .onFail{
                        saveResult.value = null
                        // Failure also nulls saveResult, so observers see a change either way.
                        ToastUtils.show(it)
                    }
                    .onSuccess{
                        obj ->
                        val result = obj as EmptyResult
                        saveResult.value = result.data
                    }
        }
    }
}
