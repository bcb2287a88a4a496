/*
 * Runs a whole study unit, unit 10102 of book 101, through StudyWordActivity, answering each
 * question page as a user would with clicks, committed text and touch events. studyEveryType polls
 * the activity every 250 ms, takes the topmost BaseTopicFragment and passes it to answerOther,
 * which has one driver per fragment class. The first time a type comes it is answered wrong, and
 * right after that. The answer for a page is read from the contentDescription that the activity
 * puts on the new word count label, and is kept per fragment. The test ends by checking the types
 * seen, that wrong answers come again, and the server's result for the unit.
 */
package com.lanvavia.nnyc.module.topic

import android.Manifest
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.text.InputType
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType
import com.lanvavia.nnyc.helper.StudyHelper
import com.lanvavia.nnyc.module.study.HintWordDetailDialogFragment
import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.data.remote.BookApi
import com.lanvavia.nnyc.module.study.fragment.BaseJudgeWordFragment
import com.lanvavia.nnyc.module.study.fragment.BaseOptionsFragment
import com.lanvavia.nnyc.module.study.fragment.GridLinkedLineFragment
import com.lanvavia.nnyc.module.study.fragment.NewStudyFilterFragment
import com.lanvavia.nnyc.module.study.fragment.SeeWordDetailReadAfterFragment
import com.lanvavia.nnyc.module.study.fragment.SeeWordExampleImageReadAfterFragment
import com.lanvavia.nnyc.module.study.fragment.WordGapFillingFragment
import com.lanvavia.nnyc.widget.lockerview.WordLockerView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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

/** Every other question type, in the stub server's second unit (its own class: a new app process). */
@RunWith(RobolectricTestRunner::class)
class StudyQuestionTypesTest {

    /** The other question types, answered as a user would; null while the screen is not ready for an answer. */
    private fun answerOther(study: StudyWordActivity, fragment: BaseTopicFragment, correct: String?, right: Boolean): String? {
        val view = fragment.view!!
        fun click(id: Int) = view.findViewById<View>(id).performClick()
        when (fragment) {
            is SeeWordDetailReadAfterFragment -> click(R.id.textViewGrasp)
            is SeeWordExampleImageReadAfterFragment -> {          // the stand-in evaluator scores nothing, so Next
                click(R.id.imageRecord)
                // Returns null while Next is still disabled, so the loop tries this page again on
                // a later pass.
                if (!view.findViewById<View>(R.id.textNext).isEnabled) return null
                click(R.id.textNext)
            }
            is NewStudyFilterFragment -> {
                val rv = view.findViewById<RecyclerView>(R.id.recyclerView)
                rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
                if (rv.childCount == 0) return null
                if (right) rv.getChildAt(0).performClick()        // "already known"
                // The start button is tapped in both cases, so either answer leaves the page.
                click(R.id.textViewStartStudy)
            }
            is WordGapFillingFragment -> {
                // The word to type is everything after the first underscore of the answer, e.g.
                // "x_apple" gives "apple".
                val word = correct?.substringAfter('_') ?: return null
                val keyboard = EditorInfo()
                // Asks the gap view for an input connection as a keyboard would, then commits
                // either the word or as many z letters. The EditorInfo it fills is checked below.
                view.findViewById<View>(R.id.wordGapGillView).onCreateInputConnection(keyboard)
                        .commitText(if (right) word else "z".repeat(word.length), 1)
                assertEquals("the keyboard is asked for text", InputType.TYPE_CLASS_TEXT, keyboard.inputType and InputType.TYPE_MASK_CLASS)
            }
            is GridLinkedLineFragment -> {
                val grid = view.findViewById<WordLockerView>(R.id.wordLockerView)
                // The cell indexes follow the first part of the answer, e.g. "x_0_1_5" gives cells
                // 0, 1 and 5.
                val path = correct?.split('_')?.drop(1)?.map { it.toInt() } ?: return null
                val cells = (0 until grid.childCount).map { grid.getChildAt(it) }
                assertEquals("with no answer view the grid has the page", View.GONE, view.findViewById<View>(R.id.frameBottom).visibility)
                if (!grid.isEnabled || cells.any { it.width == 0 }) return null      // not laid out yet
                fun centre(v: View) = Pair(v.left + v.width / 2f, v.top + v.height / 2f)
                var steps = path.map { cells[it] }                 // the finger goes down on the given first letter
                if (!right) {                                      // another path of neighbours, as long, from that letter
                    // Cells are neighbours when the summed x and y distance of their centres is
                    // under 1.2 cell widths. Side neighbours pass. For square cells a diagonal is
                    // about two widths away, so diagonals fail.
                    fun near(a: View, b: View) = Math.abs(centre(a).first - centre(b).first) + Math.abs(centre(a).second - centre(b).second) < a.width * 1.2f
                    // A depth-first search, from the first cell through unused neighbours, for a
                    // path of the same length that is not the right one. If none exists it returns
                    // null and the page is skipped for now.
                    fun walk(p: List<View>): List<View>? = if (p.size == path.size) p.takeIf { it != steps }
                            else cells.filter { it !in p && near(it, p.last()) }.asSequence().mapNotNull { walk(p + it) }.firstOrNull()
                    steps = walk(steps.take(1)) ?: return null
                }
                val t = SystemClock.uptimeMillis()
                steps.forEachIndexed { i, c ->
                    val (x, y) = centre(c)
                    // Down on the first cell, then one move into each next cell, all at one
                    // timestamp.
                    grid.dispatchTouchEvent(MotionEvent.obtain(t, t, if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, x, y, 0))
                }
                grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0f, 0f, 0))
            }
            is BaseSpellWordFragment -> {
                // The pieces are the bracketed parts of the answer in order, e.g. "[ap][p][le]"
                // gives ap, p and le.
                val pieces = Regex("\\[(.*?)]").findAll(correct ?: return null).map { it.groupValues[1] }.toList()
                val input = view.findViewById<View>(R.id.spellEditText)
                if (input.visibility == View.VISIBLE) {            // the keyboard kinds: the whole word typed
                    val word = pieces.joinToString("")
                    (if (right) word else "z".repeat(word.length)).forEach { input.onCreateInputConnection(EditorInfo()).commitText(it.toString(), 1) }
                } else {                                           // the pieces picked in order, or in the wrong order
                    val rv = view.findViewById<RecyclerView>(R.id.recyclerView)
                    rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
                    val left = (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.textWord) }.toMutableList()
                    if (left.isEmpty()) return null
                    // The wrong order is the pieces reversed. When reversing changes nothing, as
                    // with one piece, the first is swapped for "zz", which matches any tile whose
                    // text is not a piece.
                    val order = if (right) pieces else pieces.reversed().let { if (it == pieces) listOf("zz") + it.drop(1) else it }
                    // Each tapped tile is removed from left, so a repeated piece goes to the next
                    // tile with that text.
                    for (p in order) left.first { it.text.toString() == p || p == "zz" && it.text.toString() !in pieces }.also { left.remove(it) }.performClick()
                }
            }
            is BaseJudgeWordFragment -> {                          // "_0": the meaning shown is another word's
                val rv = view.findViewById<RecyclerView>(R.id.recyclerView)
                rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
                // A last part of "1" means the shown meaning is the word's own. Row 0 is tapped
                // when that equals right, so a wrong answer takes the other row.
                val shownIsOwn = (correct ?: return null).substringAfterLast('_') == "1"
                rv.getChildAt(if (shownIsOwn == right) 0 else 1).findViewById<View>(R.id.textStroke).performClick()
            }
            is BaseOptionsFragment -> {
                val rv = view.findViewById<RecyclerView>(R.id.recyclerView)
                rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
                if (correct == null || rv.childCount < 2) return null
                // The last part is the right option's index. A wrong answer takes the next option,
                // wrapping: index 3 of 4 gives 0.
                val index = correct.substringAfterLast('_').toInt()
                val item = rv.getChildAt(if (right) index else (index + 1) % rv.childCount)
                // Taps whichever of the option's text or image carries a click listener, the text
                // first.
                listOf(R.id.textDescribe, R.id.imageView).mapNotNull { item.findViewById<View>(it) }.first { it.hasOnClickListeners() }.performClick()
            }
            else -> throw AssertionError("no driver for $fragment")
        }
        // A non-null result tells the loop that this page was answered.
        return fragment.javaClass.simpleName
    }

    /** Studies until the study screen closes: each question type answered wrong the first time it comes, then right. */
    private fun studyEveryType(study: StudyWordActivity): List<Triple<String, String?, Boolean>> {
        // Types answered at least once; a type's first arrival gets right set to false.
        val seen = mutableSetOf<String>()
        val asked = mutableListOf<Triple<String, String?, Boolean>>()
        // Keyed by the fragment's identity, so each page keeps the answer that was announced while
        // it was on top.
        val answers = mutableMapOf<Int, String>()
        var acted: Any? = null
        var actedAt = 0L
        // An eight-minute cap, so a stuck unit fails with the list of questions asked instead of
        // hanging.
        val end = System.currentTimeMillis() + 480_000
        while (!study.isFinishing) {
            if (System.currentTimeMillis() > end) throw AssertionError("still studying after $asked")
            Backend.settle(250)
            val fragment = study.supportFragmentManager.fragments.lastOrNull { it is BaseTopicFragment } as BaseTopicFragment? ?: continue
            if (fragment.view == null || study.isFinishing) continue
            val label = study.findViewById<TextView>(R.id.textNewWordCount)
            // Clears the description after reading it, so the next page's answer cannot be taken
            // for this one's.
            label.contentDescription?.let { answers[System.identityHashCode(fragment)] = it.toString(); label.contentDescription = null }
            val detail = fragment.childFragmentManager.fragments.firstOrNull { it is HintWordDetailDialogFragment }
            // A word detail hint shown over the page is dismissed with Continue before anything
            // else is done.
            if (detail != null) { detail.view?.findViewById<View>(R.id.textViewContinueStudy)?.performClick(); continue }
            // Skips a page answered under 2.5 s ago, so one page is not answered twice while its
            // answer is handled.
            if (fragment === acted && System.currentTimeMillis() - actedAt < 2500) continue
            val type = fragment.javaClass.simpleName
            val right = !seen.add(type)
            // If the page was not ready, a type just marked as seen is unmarked, so its first real
            // answer is still the wrong one.
            if (answerOther(study, fragment, answers[System.identityHashCode(fragment)], right) != null) {
                acted = fragment; actedAt = System.currentTimeMillis()
                asked.add(Triple(type, fragment.wordModel?.word, right))
            } else if (!right) seen.remove(type)
        }
        return asked
    }

    @Test
    fun everyOtherQuestionTypeOpensTakesARightAndAWrongAnswerAndTheUnitGoesOn() {
        val server = Backend.attach()
        Backend.loginAs("13800138020")
        // Grants audio recording and storage, so the read-after pages can record without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Chooses the book and unit on the server and locally before the study task starts.
        ApiExecutor.execute(BookApi.chooseStudyBook(101, 10102), BaseResult::class.java)
        StudyHelper.setStudyBookAndUnit(101, 10102)
        RouterHelper.startStudyWordTask(StudyTaskType.STUDY)
        Backend.start<StartTaskActivity>(Backend.nextStarted("start task"))
        val study = Backend.start<StudyWordActivity>(Backend.nextStarted("study page", 20000))

        val asked = studyEveryType(study)

        // every type but the four of the first unit (T-N-2, Q-A-3, Q-A-5, Q-B-1), with T-N-1's detail page
        assertEquals(TopicType.values().size - 4, asked.map { it.first }.toSet().size)
        // a question answered wrong comes again for that word (the self-check, filter and read-after kinds go on)
        asked.withIndex().filter { !it.value.third && it.value.first !in setOf("NewStudyFilterFragment", "SeeWordExampleImageReadAfterFragment", "SeeWordDetailReadAfterFragment") }
                .forEach { (i, q) -> assertTrue("$q again", asked.drop(i + 1).any { it.first == q.first && it.second == q.second }) }
        // When the study screen closes, it starts the result page.
        Backend.start<StudyResultActivity>(Backend.nextStarted("result page"))
        val status = ApiExecutor.execute(StudyApi.getStudyResult(101, 10102, 0), object : JsonToken<DataResult<StudyResultData>>() {}.type).data!!
        // The server's result for the unit counts five learned words.
        assertEquals(5, status.learnWordsNum)
        assertTrue(server.requestLog().contains("POST /api/v2/learn/report"))
    }
}
