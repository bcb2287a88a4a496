/*
 * Fills each study-result word with the directory whose wordId matches, then publishes all words,
 * matched or not, to studyWordsLiveData. It detaches from its source after the first emission.
 */
package com.lanvavia.nnyc.module.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import com.lanvavia.nnyc.data.remote.result.data.StudyResultData
import com.lanvavia.nnyc.data.remote.result.data.WordsDirectoryData

internal class StudyResultDirectoryObserver(val map: Map<String?, StudyResultData.StudyWordsData>,
                                            private val source: LiveData<List<WordsDirectoryData>>,
                                            private val viewModel: StudyQuestionViewModel
): Observer<List<WordsDirectoryData>> {

    override fun onChanged(directories: List<WordsDirectoryData>?) {
        directories?.let {
            it.forEach {
                // Directories with unknown word ids are ignored.
                map[it.wordId]?.wordsDirectory = it
            }
            viewModel.studyWordsLiveData.value = map.values.toList()
        }
        viewModel.studyWordsLiveData.removeSource(source)
    }
}
