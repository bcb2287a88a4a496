package com.lanvavia.nnyc.data.remote.result.data

/**
 * One question handed out by StudyQuestionManager.loadNextQuestion: the question, the directory
 * entries of its words (groupInfo) and whether it starts a new round (isStart). An empty result
 * (no question) means no question is left: the study screen starts its next round.
 */
class QuestionResult(
        val isStart: Boolean = true,
        val question: StudyQuestionListData.QuestionsData? = null,
        val groupInfo: List<WordsDirectoryData>? = null
)
