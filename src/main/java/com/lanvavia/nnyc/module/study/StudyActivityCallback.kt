package com.lanvavia.nnyc.module.study

import com.lanvavia.nnyc.data.remote.result.data.StudyQuestionListData
import com.lanvavia.nnyc.library.keyboard.BaseKeyboardView
import com.lanvavia.nnyc.utils.AudioController

/**
 * What the question pages of the older study flow need from their activity (BaseStudyWordActivity):
 * the shared audio controller, the letter keyboard and the answer report.
 */
interface StudyActivityCallback {
    val keyboardHelper: AudioController?

    val keyboardView: BaseKeyboardView

    /**
     * Called once per submitted answer (the answer given, whether it is right, and the time it took
     * in ms); the activity advances its progress bar.
     */
    fun onAnswerSubmitted(question: StudyQuestionListData.QuestionsData?, answer: String?, isCorrect: Boolean?, costTime: Long?)
}
