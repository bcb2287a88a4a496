/*
 * Drives the word search screen as a logged-in user against the Backend stub. A typed prefix lists
 * the matching words, and tapping a hit starts the word detail screen. With the box emptied, that
 * word then shows in the history. A query with no match leaves the container in its empty state,
 * and the delete button clears the history. Every wait goes through Backend.waitFor or settle,
 * because the search and the history write finish off the test thread.
 */
package com.lanvavia.nnyc.module.search

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.module.study.WordDetailActivity
import com.lanvavia.nnyc.testing.Backend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WordSearchTest {

    /**
     * RecyclerView creates no rows until it is measured and laid out, so this lays it out at a
     * fixed 1080x1920 first. It then reads the word text of each row in order.
     */
    private fun words(rv: RecyclerView): List<String> {
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.textWord).text.toString() }
    }

    /** A search hit opens its detail and is kept in the Room history; no hit shows the empty state; clearing empties the history. */
    @Test
    fun searchOpensDetailKeepsHistoryAndShowsEmptyState() {
        val server = Backend.attach()
        Backend.loginAs("13800138000")
        val search = Robolectric.buildActivity(WordSearchActivity::class.java).setup().get()
        val edit = search.findViewById<EditText>(R.id.editText)
        val rv = search.findViewById<RecyclerView>(R.id.recyclerView)
        val container = search.findViewById<ViewGroup>(R.id.container)
        val history = search.findViewById<View>(R.id.historyGroup)
        Backend.settle(300)
        // Clears any history first, so the later check for exactly one history word cannot see
        // words from an earlier run.
        search.findViewById<View>(R.id.imageDelete).performClick()
        Backend.settle(300)

        edit.setText("rul")
        // Polls until the only hit is "ruler". While results show, the history group is hidden.
        Backend.waitFor("search result") { words(rv) == listOf("ruler") }
        assertEquals(View.GONE, history.visibility)
        rv.getChildAt(0).performClick()
        val detail = Backend.nextStarted("word detail")
        assertEquals(WordDetailActivity::class.java.name, detail.component!!.className)
        // The detail screen is handed the word's id in "word_id". The default 0 would mean the
        // extra was never set.
        assertEquals(1001L, detail.getLongExtra("word_id", 0))
        Backend.settle(300) // the user is on the detail screen while the history is written

        edit.setText("")
        Backend.waitFor("history shows the word") { words(rv) == listOf("ruler") && history.visibility == View.VISIBLE }

        edit.setText("zzz")
        // Two search GETs are the "rul" query and this one. Two children in the container is what
        // the test takes as the empty state.
        Backend.waitFor("no hit") { server.requestLog().count { it == "GET /api/v1/search" } == 2 && container.childCount == 2 }

        search.findViewById<View>(R.id.imageDelete).performClick()
        Backend.settle(300)
        edit.setText("")
        Backend.settle(500)
        // After the history is cleared, emptying the box brings back no history, so the empty
        // state and the hidden group remain.
        assertEquals(2, container.childCount)
        assertEquals(View.GONE, history.visibility)
    }

}
