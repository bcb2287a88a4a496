/*
 * Loads word data for a topic screen from the user database. The word itself comes back as a
 * LiveData from the DAO, while the study-word record is fetched in a coroutine and posted into
 * studyWordLiveData, which the screen observes.
 */
package com.lanvavia.nnyc.module.topic

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.lanvavia.nnyc.data.local.database.NnycDatabase
import com.lanvavia.nnyc.data.local.database.model.StudyWordModel
import com.lanvavia.nnyc.data.local.database.model.WordModel

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TopicViewModel : ViewModel() {
    /**
     * Receives the result of queryStudyWordModel. The value can be null when the database or the
     * record is missing.
     */
    var studyWordLiveData: MutableLiveData<StudyWordModel> = MutableLiveData()


    /**
     * Returns null when the user database or its words DAO is unavailable, because of the
     * safe-call chain.
     */
    fun queryWordInfo(bookId: Long?, wordId: Long?): LiveData<WordModel>? {
        // Elvis binds tighter than the comparison, so this reads as (bookId ?: 0) > 0. For
        // example, bookId=null with wordId=5 queries by word id alone with 5, and bookId=3 with
        // wordId=null queries book 3 with word id 0.
        return if (bookId ?: 0 > 0) {
            return NnycDatabase.getUserDatabase()?.wordsDao()?.queryWordLiveDataByBookIdWordId(bookId ?: 0, wordId ?: 0)
        } else {
            return NnycDatabase.getUserDatabase()?.wordsDao()?.queryWordLiveDataByWordId(wordId ?: 0)
        }
    }

    /**
     * Returns nothing. Callers observe studyWordLiveData to receive the record.
     */
    fun queryStudyWordModel(taskId: Long, bookId: Long?, wordId: Long?) {
        GlobalScope.launch {
            // postValue is the LiveData setter meant for non-main threads, and the value reaches
            // observers on the main thread.
            studyWordLiveData.postValue(NnycDatabase.getUserDatabase()?.studyWordDao()?.queryStudyWord(taskId, bookId, wordId))
        }
    }

}
