package com.lanvavia.nnyc.module.wordsbook

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.module.study.WrongFinishActivity
import com.lanvavia.nnyc.testing.Backend
import com.lanvavia.nnyc.testing.Backend.views
import com.lanvavia.nnyc.widget.NnycStateView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WordsBookActivityTest {

    @Test
    fun notebookListsTheWordsTheUserHasLearned() {
        Backend.attach()
        // 小红 has learned five words of book 101 (ruler, pencil, eraser, crayon, bag).
        Backend.loginAs("13900000901")

        // The first page is the learned-words list.
        val activity = Robolectric.buildActivity(WordsBookActivity::class.java).setup().get()
        Backend.waitFor("the learned words in the notebook") {
            val list = activity.findViewById<RecyclerView>(R.id.wordsBookRecyclerView)
            (list?.adapter?.itemCount ?: 0) > 0
        }
    }

    /** The notebook the older home's wrong-word entry opens, its first-visit guide tapped away. */
    private fun openWrongWords(home: android.app.Activity): WordsBookActivity {
        Backend.tap(home.findViewById(R.id.wordBookWrongWordClickView))
        val book = Backend.start<WordsBookActivity>(Backend.nextStarted("the notebook"))
        book.findViewById<View>(R.id.wordsBookGuideLayout).takeIf { it.isShown }?.let { Backend.tap(it) }
        return book
    }

    @Test
    fun aWrongWordAnsweredRightInItsReviewLeavesTheNotebook() {
        Backend.attach()
        // 小红 got eraser (橡皮) of book 101 wrong.
        Backend.loginAs("13900000901")
        val home = Backend.startOlderHome()
        Backend.waitFor("the learning book") { home.findViewById<TextView>(R.id.mainTitleTextView).text.toString() == "三年级上册" }
        // A study started once downloads the word dictionary the review's pages show the words from.
        Backend.tap(home.findViewById(R.id.startButtonLayout))
        Backend.nextStarted("the study page")

        // The review runs per book: the notebook's title lists the books, book 101 is picked, its wrong words reviewed.
        val book = openWrongWords(home)
        val books = WordsBookActivity::class.java.getDeclaredField("dropDownWindow").apply { isAccessible = true }
        Backend.waitFor("the notebook's books") { books.get(book) != null }
        Backend.tap(book.findViewById(R.id.wordsBookTitleTextView))
        Backend.tap(views((books.get(book) as PopupWindow).contentView) {
            it.id == R.id.wordsBookPopBookNameText && (it as TextView).text.toString() == "三年级上册"
        }.first().parent as View)
        var review: View? = null
        Backend.waitFor("the review of the book's wrong words") {
            review = views(book.window.decorView) { it.id == R.id.pickReviewText && it.isShown }.firstOrNull()
            review != null
        }
        Backend.tap(review!!)
        val study = Backend.start<WrongReviewActivity>(Backend.nextStarted("the wrong-word review"))
        var meaning: View? = null
        Backend.waitFor("eraser and its meanings") {
            meaning = views(study.window.decorView) { it.id == R.id.wordDetailsTextView && it.isShown && (it as TextView).text.toString() == "橡皮" }
                    .firstOrNull()?.parent as View?
            meaning != null && views(study.window.decorView) { it.id == R.id.wordChineseTextView && it.isShown && (it as TextView).text.toString() == "eraser" }.isNotEmpty()
        }
        assertEquals("the first of one question", "1/1", study.findViewById<TextView>(R.id.studyProgressTextView).text.toString())
        Backend.tap(meaning!!)

        // The result counts it out of the wrong words, and the notebook's wrong words no longer hold it.
        val finish = Backend.start<WrongFinishActivity>(Backend.nextStarted("the review's result"))
        Backend.waitFor("the words taken out") {
            finish.findViewById<TextView>(R.id.finishTitleTextVew).text.toString() == "移出错词本1个"
        }
        val again = openWrongWords(home)
        Backend.waitFor("no wrong word left") {
            views(again.window.decorView) { it is NnycStateView && it.isShown && IntArray(2).also { at -> it.getLocationInWindow(at) }[0] == 0 }
                    .any { (it as NnycStateView).state == NnycStateView.State.EMPTY }
        }
    }
}
