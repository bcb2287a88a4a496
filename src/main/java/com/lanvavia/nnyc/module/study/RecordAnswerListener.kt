package com.lanvavia.nnyc.module.study

import android.arch.lifecycle.MutableLiveData
import com.lanvavia.nnyc.data.remote.result.data.SpokenGradeData

/**
 * How a study screen handles the spoken (read-aloud) questions of its round: where the recording
 * is uploaded, where its grade and message arrive, and how the round goes on afterwards.
 */
interface RecordAnswerListener {

    fun resumeStudyView()

    fun getSpokenGradeLiveData(): MutableLiveData<SpokenGradeData.SpokenGradeInfo>

    fun getSpokenTextLiveData(): MutableLiveData<String>

    fun uploadSpokenRecord(filePath: String, bookId: String, wordId: String,
                           speakTime: String, speakStart: String, speakFinish: String)

    fun requestSpokenGrade(bookId: String)
}
