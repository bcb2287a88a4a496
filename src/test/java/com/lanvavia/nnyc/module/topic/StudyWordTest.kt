/*
 * Drives a complete word-study session through the UI and then checks the result screen, the
 * report request and the counts the server returns. answer finds the current question fragment,
 * reads the expected answer from the content description of textNewWordCount, and clicks either
 * the right control or a wrong one. studyThrough calls answer repeatedly until the study activity
 * finishes, and it counts questions so that the chosen ones can be answered wrong.
 */
package com.lanvavia.nnyc.module.topic

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType
import com.lanvavia.nnyc.helper.StudyHelper
import com.lanvavia.nnyc.module.study.HintWordDetailDialogFragment
import com.lanvavia.nnyc.module.study.fragment.BaseOptionsFragment
import com.lanvavia.nnyc.module.study.fragment.BaseSpellWordFragment
import com.lanvavia.nnyc.module.study.fragment.WhetherNewWordKnownFragment
import com.lanvavia.nnyc.router.RouterHelper
import com.lanvavia.nnyc.testing.Backend
import api.ApiExecutor
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.StudyApi
import com.lanvavia.nnyc.data.remote.StudyResultData
import com.lanvavia.nnyc.module.study.StudyResultActivity
import com.renrilin.library.api.json.type.JsonToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StudyWordTest {

    /** Answers the question on screen as a user would: right, or with a wrong option. */
    private fun answer(study: StudyWordActivity, right: Boolean): String? {
        // The last BaseTopicFragment in the manager is taken to be the question on screen.
        val fragment = study.supportFragmentManager.fragments.last { it is BaseTopicFragment } as BaseTopicFragment
        val view = fragment.view!!
        // A word-detail dialog can cover the question; it is dismissed, and "detail" is returned
        // so the caller does not count it as an answer.
        val detail = fragment.childFragmentManager.fragments.firstOrNull { it is HintWordDetailDialogFragment }
        if (detail != null) {
            detail.view!!.findViewById<View>(R.id.textViewContinueStudy).performClick()
            return "detail"
        }
        // Falls back to an empty string when no description is set, in which case the parsing
        // below finds no pieces or index.
        val correct = study.findViewById<TextView>(R.id.textNewWordCount).contentDescription?.toString() ?: ""
        when (fragment) {
            is WhetherNewWordKnownFragment ->
                view.findViewById<View>(if (right) R.id.textViewGrasp else R.id.textViewNotKnow).performClick()
            is BaseSpellWordFragment -> {
                val rv = view.findViewById<RecyclerView>(R.id.recyclerView)
                // Measures and lays out the list at a fixed 1080×1920 size so that its rows exist
                // as children before they are read.
                rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
                // Takes the bracketed pieces of the answer, for example "[ap][ple]" gives
                // ["ap","ple"].
                val pieces = Regex("\\[(.*?)]").findAll(correct).map { it.groupValues[1] }.toList()
                val items = (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.textWord) }
                // A wrong answer taps the pieces in reverse order. If reversing changes nothing
                // (for example a single piece ["a"]), the first piece becomes "zz", which matches
                // no tile and so forces the fallback below.
                val order = if (right) pieces else pieces.reversed().let { if (it == pieces) listOf("zz") + it.drop(1) else it }
                val left = items.toMutableList()
                for (p in order) {
                    // Each tile is tapped at most once. It takes the first remaining tile with
                    // matching text, or else the first remaining tile whose text is none of the
                    // pieces; first throws if no such tile is left.
                    val item = left.firstOrNull { t -> t.text.toString() == p } ?: left.first { t -> t.text.toString() !in pieces }
                    left.remove(item)
                    item.performClick()
                }
            }
            is BaseOptionsFragment -> {
                val rv = view.findViewById<RecyclerView>(R.id.recyclerView)
                rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
                // The description ends in "_" followed by the correct option's index, so "..._2"
                // gives 2. A non-numeric tail returns null, and the loop retries after settling.
                val index = correct.substringAfterLast('_').toIntOrNull() ?: return null   // options still loading
                // A wrong pick is the next option, wrapping around, so with 4 options index 3
                // picks 0.
                val pick = if (right) index else (index + 1) % rv.childCount
                rv.getChildAt(pick).findViewById<View>(R.id.textDescribe).performClick()
            }
            else -> throw AssertionError("no driver for $fragment")
        }
        return fragment.javaClass.simpleName + ":" + correct
    }

    /** Answers every question until the study screen closes; [wrongAt] are the answers given wrong. */
    private fun studyThrough(study: StudyWordActivity, wrongAt: Set<Int>): List<String> {
        val asked = mutableListOf<String>()
        var n = 0
        // Each round settles pending work first, which is why finishing is checked again right
        // after the settle.
        while (!study.isFinishing) {
            Backend.settle(1200)
            // The cap of 200 recorded entries stops the loop if the screen never finishes.
            if (study.isFinishing || asked.size > 200) break
            val q = answer(study, n !in wrongAt) ?: continue
            // n counts only real questions, so the indices in wrongAt are zero-based positions of
            // questions and ignore detail dialogs.
            if (q != "detail") n++
            asked.add(q)
        }
        return asked
    }

    @Test
    fun aUserStudiesTheUnitToTheResultScreenAndTheServerRecordsIt() {
        val server = Backend.attach()
        Backend.loginAs("13800138000")
        StudyHelper.setStudyBookAndUnit(101, 10101)
        RouterHelper.startStudyWordTask(StudyTaskType.STUDY)
        Backend.start<StartTaskActivity>(Backend.nextStarted("start task"))
        val study = Backend.start<StudyWordActivity>(Backend.nextStarted("study page", 20000))

        // The seventh and seventeenth questions are answered wrong.
        val asked = studyThrough(study, setOf(6, 16))

        // The session must include both the option-choosing and the spelling question types.
        assertTrue(asked.any { it.startsWith("WordChooseDescribeFragment") } && asked.any { it.startsWith("SpellPartByDescribeFragment") })
        val result = Backend.start<StudyResultActivity>(Backend.nextStarted("result page"))
        assertTrue(server.requestLog().contains("POST /api/v2/learn/report"))
        Backend.waitFor("the unit's result") { result.findViewById<TextView>(R.id.textViewResultTitle).text.contains("Unit 1 Hello!") }
        val status = ApiExecutor.execute(StudyApi.getStudyResult(101, 10101, 0), object : JsonToken<DataResult<StudyResultData>>() {}.type).data!!
        assertEquals(5, status.learnWordsNum)
        // Fewer than all 5 words counting as known shows that the wrong answers were recorded.
        assertTrue("the words answered wrong are not known: ${status.knowWordsNum}", status.knowWordsNum < 5)
    }
}
