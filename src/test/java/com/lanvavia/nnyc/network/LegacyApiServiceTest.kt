/*
 * Calls the older ApiService requests against the stub server for a logged-in user and checks the
 * parsed result classes. answer turns each request's callbacks into a value by running the main
 * looper until one arrives. The first test chains study questions, a study report, the study
 * result, the book's wrong-word list, a wrong report and the wrong result; each step depends on
 * the server state the previous one left. The second test parses the discover, game-start and
 * config answers.
 */
package com.lanvavia.nnyc.network

import api.IResult
import com.google.gson.Gson
import com.lanvavia.nnyc.data.remote.result.data.QuestionEventData
import com.lanvavia.nnyc.manager.ConfigManager
import com.lanvavia.nnyc.testing.Backend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The older request layer (network.ApiService through api.ApiClient) against the stub server: each
 * answer parses into the older result classes with the values the server keeps for the user.
 */
@RunWith(RobolectricTestRunner::class)
class LegacyApiServiceTest {

    /**
     * Stores whichever callback fires, waits until either is set, and asserts no error so a
     * failure names the step and the server's message before result!! is read.
     */
    private fun <T : IResult> answer(what: String, request: ServiceRequest<T>): T {
        var result: T? = null
        var error: String? = null
        request.call().onSuccess { result = it }.onError { error = it }
        Backend.waitFor(what) { result != null || error != null }
        assertEquals("$what failed", null, error)
        return result!!
    }

    @Test
    fun theOlderStudyFlowLearnsTheBooksNextWordsAndReportsThem() {
        Backend.attach()
        Backend.loginAs("13900000901")

        // The first batch of study questions must report itself as not finished.
        val questions = answer("study questions", ApiService.studyQuestions()).data!!
        val batch = questions.questionsList!!
        assertFalse(batch.finished!!)
        val first = batch.questions!!.first()
        assertEquals("2", first.question!!.type)
        // A choice question's answer is an option index: an answer of "0" with four options
        // passes, "4" would not.
        assertTrue(first.question!!.answer!!.toInt() in first.question!!.options!!.indices)   // a choice's answer is its option's index

        // the first word answered right, the second wrong
        val events = batch.questions!!.take(2).mapIndexed { i, q ->
            QuestionEventData(bookId = q.bookId, wordId = q.wordId, questionId = q.question!!.questionId,
                    questionType = q.question!!.type, isAnswer = 1,
                    question = listOf(QuestionEventData.QuestionAnswerData(isRight = if (i == 0) 1 else 0, learnTime = 3)))
        }
        // The next batch must leave out the first word, which was just answered right.
        val report = answer("study report", ApiService.reportStudyQuestion(Gson().toJson(events))).data!!
        assertFalse(report.nextQuestion!!.questions!!.any { it.wordId == first.wordId })

        val result = answer("study result", ApiService.studyResult()).data!!
        // Both reported words come back in report order.
        assertEquals(listOf(first.wordId, batch.questions!![1].wordId), result.words!!.map { it.wordId })
        // The learn time is summed over the two events of 3 each, giving "6".
        assertEquals("6", result.learnTime)

        // the wrong word comes back in the wrong-word review of its book
        val wrong = answer("wrong questions", ApiService.wrongQuestionListRequest(first.bookId!!)).data!!
        // The second word, answered wrong, must be in the wrong-word list of the first word's
        // book.
        assertTrue(wrong.questions!!.map { it.wordId }.contains(batch.questions!![1].wordId))
        // Reports that second word answered right in its wrong-word review.
        val fixed = listOf(QuestionEventData(wordId = batch.questions!![1].wordId, isAnswer = 1,
                question = listOf(QuestionEventData.QuestionAnswerData(isRight = 1))))
        answer("wrong report", ApiService.reportWrongQuestionRequest(Gson().toJson(fixed)))
        val wrongResult = answer("wrong result", ApiService.wrongResultRequest()).data!!
        // One question reviewed, one right.
        assertEquals("1", wrongResult.sum)
        assertEquals("1", wrongResult.right)
    }

    @Test
    fun discoverGameAndConfigParseIntoTheOlderResultClasses() {
        Backend.attach()
        Backend.loginAs("13800138000")

        val discover = answer("discover", ApiService.discover()).data!!
        // The discover answer parses its state, its rankings and its banners.
        assertEquals(1, discover.state)
        assertEquals("小红", discover.rankings.first().nickname)
        assertTrue(discover.banners.first().imageUrl.startsWith("http"))

        val game = answer("game start", ApiService.startGame(1)).data!!
        assertTrue(game.gameConf.duration > 0)
        game.gameContent.forEach {
            // Every game item has at most 9 letters, a right answer of exactly 9 characters, and
            // only letters found in that answer.
            assertTrue(it.letters.length <= 9)
            assertEquals(9, it.rightAnswer.length)
            it.letters.forEach { c -> assertTrue(it.rightAnswer.contains(c)) }
        }

        // refreshConfig answers asynchronously, so configData is polled until set.
        ConfigManager.getInstance().refreshConfig()
        Backend.waitFor("the app config") { ConfigManager.getInstance().configData != null }
        val config = ConfigManager.getInstance().configData!!
        assertEquals(1, config.config.phoneBound)
        assertTrue(config.taskList.isNotEmpty())
        assertTrue(config.badgeList.flatMap { it.badgeItems }.isNotEmpty())
    }
}
