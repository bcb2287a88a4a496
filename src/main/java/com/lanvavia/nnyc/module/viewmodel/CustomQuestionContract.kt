package com.lanvavia.nnyc.module.viewmodel

import android.arch.lifecycle.MediatorLiveData
import com.lanvavia.nnyc.data.remote.result.data.CustomWordsData

/**
 * What the custom-list finish screen needs from the study (learn) or dictation (listen) view
 * model: the request for the finished list, the counts shown in its header and its words.
 */
interface CustomQuestionContract {

    fun getFinishResult(wordListId: String)

    /** First: words in the header line; second: words in the title. */
    val countLiveData: MediatorLiveData<Pair<String, String>>

    val wordsLiveData: MediatorLiveData<List<CustomWordsData>>
}
