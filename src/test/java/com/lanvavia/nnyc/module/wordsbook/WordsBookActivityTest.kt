package com.lanvavia.nnyc.module.wordsbook

import android.support.v7.widget.RecyclerView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.testing.Backend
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
}
