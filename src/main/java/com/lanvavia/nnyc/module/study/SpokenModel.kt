package com.lanvavia.nnyc.module.study

import android.arch.lifecycle.MutableLiveData
import com.lanvavia.nnyc.data.remote.result.data.SpokenGradeData

/**
 * The spoken exercise page's view of its study activity (RecordAnswerListener): it uploads the
 * recording, gets its grade or the failure message back, and goes on with the round when the word
 * is skipped or done.
 */
class SpokenModel(private val listener: RecordAnswerListener) {

    fun gradeResultLiveData(): MutableLiveData<SpokenGradeData.SpokenGradeInfo> = listener.getSpokenGradeLiveData()

    fun reportErrorLiveData(): MutableLiveData<String> = listener.getSpokenTextLiveData()

    fun uploadRecord(filePath: String, bookId: String, wordId: String, speakTime: String, speakStart: String, speakFinish: String) {
        listener.uploadSpokenRecord(filePath, bookId, wordId, speakTime, speakStart, speakFinish)
    }

    /** The word is skipped: no recording is graded and the round goes on. */
    fun skipWord(bookId: String) {
        listener.resumeStudyView()
    }

    fun finishSpoken() {
        listener.resumeStudyView()
    }
}
