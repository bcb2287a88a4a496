/*
 * Runs one choice question through the older engine without the real study screen. HostActivity
 * stands in for the study activity: it gives the page a container and collects each reported
 * answer. The StudyQuestionManager singleton is started in the STUDY flow before the question is
 * queued. The page is attached with commitNow, so its view exists at once. The main looper is then
 * advanced by hand so the page's delayed report reaches the host.
 */
package com.lanvavia.nnyc.module.study

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.remote.result.data.StudyQuestionListData
import com.lanvavia.nnyc.data.remote.result.data.WordsDirectoryData
import com.lanvavia.nnyc.library.keyboard.BaseKeyboardView
import com.lanvavia.nnyc.manager.StudyQuestionManager
import com.lanvavia.nnyc.module.study.factory.StudyFragmentFactory
import com.lanvavia.nnyc.module.study.fragment.choose.ChooseWordByInterpretFragment
import com.lanvavia.nnyc.testing.Backend
import com.lanvavia.nnyc.utils.AudioController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * The older study engine: the question queue hands out each question, StudyFragmentFactory builds
 * its page, the page reports its answer to the study activity, and an empty queue ends the round.
 */
@RunWith(RobolectricTestRunner::class)
class StudyQuestionPageTest {

    class HostActivity : AppCompatActivity(), StudyActivityCallback {
        /**
         * One entry per onAnswerSubmitted call, holding the answer and its correctness in the
         * order reported.
         */
        val answers = ArrayList<Pair<String?, Boolean?>>()
        /**
         * Both are lazy, so the controller and keyboard view are built only if the page asks for
         * them.
         */
        override val keyboardHelper: AudioController? by lazy { AudioController(this) }
        override val keyboardView: BaseKeyboardView by lazy { BaseKeyboardView(this) }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply { id = R.id.contentFragment })
        }

        override fun onAnswerSubmitted(question: StudyQuestionListData.QuestionsData?, answer: String?, isCorrect: Boolean?, costTime: Long?) {
            answers.add(answer to isCorrect)
        }
    }

    @Test
    fun aChoiceQuestionRunsToItsAnswerAndTheRoundEnds() {
        Backend.attach()
        val question = StudyQuestionListData.QuestionsData(wordId = "1", bookId = "1",
                question = StudyQuestionListData.QuestionInfo(questionId = "q1", type = "3",
                        options = listOf("apple", "banana", "orange", "pear"), answer = "1"))
        val manager = StudyQuestionManager.getInstance()
        manager.startFlow(StudyQuestionManager.FlowType.STUDY)
        manager.addQuestion(question)
        // One queued question gives a remaining count of 1.
        assertEquals(1, manager.remainingCount())

        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // The words list supplies the option text: option index 1 shows "banana", the answer given
        // as "1".
        val page = StudyFragmentFactory.create(question, listOf(WordsDirectoryData(wordId = "1", word = "banana", paraphrase = "香蕉")), host)
        assertTrue(page is ChooseWordByInterpretFragment)
        // commitNow attaches the page synchronously, so page.view is not null on the next line.
        host.supportFragmentManager.beginTransaction().add(R.id.contentFragment, page!!).commitNow()

        val root = page.view!!
        assertEquals("banana", root.findViewById<View>(R.id.choiceChineseNo2).findViewById<TextView>(R.id.wordDetailsTextView).text.toString())
        root.findViewById<View>(R.id.choiceChineseNo2).performClick()
        // Advances the main looper by 1.5 s so the page's delayed answer report runs.
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS)
        // The tap on the second option reports answer "1", which matches the question's answer, so
        // it counts as correct.
        assertEquals(listOf<Pair<String?, Boolean?>>("1" to true), host.answers)

        // The answered question was the last one: the queue hands out an empty result.
        manager.loadNextQuestion()
        // A second load after the single question has been handed out leaves nothing queued.
        manager.loadNextQuestion()
        assertEquals(0, manager.remainingCount())
    }
}
