/*
 * Covers the smart review. One test checks that, with nothing due, the start button opens
 * NoSmartReviewDialog while a created plan shows in the list. The other runs the review through
 * every question to its result screen. showReviewTab and studyThrough are also used by
 * ReviewPlanTest in the same package. The first hosts ReviewMainFragment in a bare activity. The
 * second answers each question by reading the correct answer from the count label's content
 * description.
 */
package com.lanvavia.nnyc.module.review

import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import api.ApiExecutor
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.data.remote.StudyApi
import com.lanvavia.nnyc.testing.Backend
import com.renrilin.library.api.json.type.JsonToken
import com.lanvavia.nnyc.module.study.HintWordDetailDialogFragment
import com.lanvavia.nnyc.module.study.ReviewResultActivity
import com.lanvavia.nnyc.module.study.fragment.BaseOptionsFragment
import com.lanvavia.nnyc.module.study.fragment.BaseSpellWordFragment
import com.lanvavia.nnyc.module.topic.BaseTopicFragment
import com.lanvavia.nnyc.module.topic.StartReviewTaskActivity
import com.lanvavia.nnyc.module.topic.StudyWordActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

internal fun showReviewTab(): ReviewMainFragment {
    val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    // A generated id gives the fragment a container.
    val frame = android.widget.FrameLayout(host).apply { id = View.generateViewId() }
    host.setContentView(frame)
    val tab = ReviewMainFragment()
    // `commitNow` attaches the fragment at once, so its view exists when the tab is returned.
    host.supportFragmentManager.beginTransaction().add(frame.id, tab, "review").commitNow()
    return tab
}

/** Answers every question of the study screen rightly, as a user taps, until the screen closes (the app's hint: the count label's description). */
internal fun studyThrough(study: StudyWordActivity): List<String> {
    val asked = mutableListOf<String>()
    // `answered` holds the last fragment answered, so the wait below ends only on a different top
    // fragment, a hint detail, or a finished screen.
    var answered: Any? = null
    fun top() = study.supportFragmentManager.fragments.lastOrNull { it is BaseTopicFragment } as BaseTopicFragment?
    fun detailOf(f: BaseTopicFragment?) = f?.childFragmentManager?.fragments?.firstOrNull { it is HintWordDetailDialogFragment }
    // The 100-answer cap stops a screen that never closes from looping forever.
    while (!study.isFinishing && asked.size < 100) {
        Backend.waitFor("the next question") { study.isFinishing || top() !== answered || detailOf(top()) != null }
        Backend.settle(500)
        if (study.isFinishing) break
        val fragment = top()!!
        val detail = detailOf(fragment)
        // A hint detail is closed with "continue" and is not counted as a question.
        if (detail != null) { detail.view!!.findViewById<View>(R.id.textViewContinueStudy).performClick(); continue }
        // A missing description reads as empty.
        val correct = study.findViewById<TextView>(R.id.textNewWordCount).contentDescription?.toString() ?: ""
        val rv = fragment.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        when (fragment) {
            is BaseSpellWordFragment -> {
                val left = (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.textWord) }.toMutableList()
                // Each bracketed group names one tile, tapped in order. Tapped tiles are removed,
                // so a repeated letter takes the next matching tile: "[r][e][d]" taps r, then e,
                // then d.
                Regex("\\[(.*?)]").findAll(correct).forEach { p -> left.first { it.text.toString() == p.groupValues[1] }.also { left.remove(it) }.performClick() }
            }
            is BaseOptionsFragment -> rv.getChildAt(correct.substringAfterLast('_').toInt()).findViewById<View>(R.id.textDescribe).performClick()
            else -> throw AssertionError("no driver for $fragment")
        }
        // Each entry is "fragment class:answer", so the list's size is the number of questions
        // answered.
        asked.add(fragment.javaClass.simpleName + ":" + correct)
        answered = fragment
    }
    return asked
}

@RunWith(RobolectricTestRunner::class)
class ReviewTest {

    @Test
    fun withNothingDueTheSmartReviewSaysSoAndAPlanShowsInTheList() {
        Backend.attach()
        Backend.loginAs("13800138000")
        val created = ApiExecutor.execute(StudyApi.createReviewPlan("我的计划", listOf(1001L, 1002L)), object : JsonToken<BaseResult>() {}.type)
        // The plan is created through the API, and it must succeed before the tab loads.
        assertTrue(created.isSuccess())

        val tab = showReviewTab()
        val list = tab.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        Backend.waitFor("the plans from the server") {
            // The list is laid out on each check, since rows appear only after a layout pass.
            list.measure(0, 0); list.layout(0, 0, 1080, 1920)
            (0 until list.childCount).any { i -> list.getChildAt(i).findViewById<TextView>(R.id.textViewName)?.text == "我的计划" }
        }
        tab.view!!.findViewById<View>(R.id.textViewStartReview).performClick()
        Backend.waitFor("the no-smart-review prompt") { tab.childFragmentManager.fragments.any { it is NoSmartReviewDialog } }
    }

    @Test
    fun aUserWithWordsLearnedBeforeTodayRunsTheSmartReviewToItsResult() {
        val server = Backend.attach()
        Backend.loginAs("13900000901")
        val tab = showReviewTab()
        // The empty layout going away marks that learned words were loaded.
        Backend.waitFor("the learned words") { tab.view!!.findViewById<View>(R.id.layoutEmpty).visibility == View.GONE }
        tab.view!!.findViewById<View>(R.id.textViewStartReview).performClick()
        Backend.start<StartReviewTaskActivity>(Backend.nextStarted("the review task"))
        val study = Backend.start<StudyWordActivity>(Backend.nextStarted("the review questions", 20000))

        val asked = studyThrough(study)
        assertEquals(asked.toString(), 10, asked.size)   // five words, two review steps each

        val result = Backend.start<ReviewResultActivity>(Backend.nextStarted("the review result"))
        Backend.waitFor("the result") { result.findViewById<TextView>(R.id.textViewResultTitle).text == result.getString(R.string.smart_review_finish) }
        // The study fetch, the report and the result fetch must each have reached the server.
        assertTrue(server.requestLog().containsAll(listOf("GET /api/v2/learn/getstudy", "POST /api/v2/learn/report", "GET /api/v1/learn/result")))
    }
}
