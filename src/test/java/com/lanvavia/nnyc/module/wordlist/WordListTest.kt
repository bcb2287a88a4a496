/*
 * Drives the word-list screens end to end under Robolectric against the shared stub server. Each
 * test attaches Backend, logs a user in, builds each activity from the intent the app fired
 * (Backend.nextStarted, then Backend.start), and polls with Backend.waitFor until the screen or
 * the server's request log shows the expected state. The helpers rows and words force a layout
 * pass on a RecyclerView so its children exist before their word texts are read. openDetail routes
 * to a book word's detail and returns its list once filled. nextStarted must follow the click that
 * starts a screen, and server state left by earlier tests carries over.
 */
package com.lanvavia.nnyc.module.wordlist

import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.remote.WordType
import com.lanvavia.nnyc.module.home.MainActivity
import com.lanvavia.nnyc.module.study.WordDetailActivity
import com.lanvavia.nnyc.module.wordlist.fragment.ErrorWordFragment
import com.lanvavia.nnyc.module.wordlist.fragment.FavoriteFragment
import com.lanvavia.nnyc.module.wordlist.fragment.UnLearnedFragment
import com.lanvavia.nnyc.router.RouterHelper
import com.lanvavia.nnyc.testing.Backend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WordListTest {

    /**
     * Measures with unspecified specs and lays out in a fixed 1080x1920 box so the RecyclerView
     * binds and attaches its rows; only attached children are returned, so rows below that height
     * are not in the list.
     */
    private fun rows(rv: RecyclerView): List<View> {
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * Rows without a textWord view, such as headers, are dropped by mapNotNull, so an empty result
     * means no word row was laid out.
     */
    private fun words(rv: RecyclerView) = rows(rv).mapNotNull { it.findViewById<TextView>(R.id.textWord)?.text?.toString() }

    /**
     * Returns the detail list only once its adapter holds at least one item, so callers can read
     * rows(rv)[0] at once.
     */
    private fun openDetail(wordId: Long): RecyclerView {
        RouterHelper.goWordDetail(wordId, WordType.BOOK)
        val detail = Backend.start<WordDetailActivity>(Backend.nextStarted("word detail"))
        val rv = detail.findViewById<RecyclerView>(R.id.recyclerViewWordDetail)
        // Elvis binds tighter than the comparison, so a list with no adapter yet counts as zero
        // items and the wait goes on.
        Backend.waitFor("word shown") { rv.adapter?.itemCount ?: 0 > 0 }
        return rv
    }

    /** Home counter → favourites (empty) → not-learned tab → a word's detail → favourite → listed; edit → removed. */
    @Test
    fun favouriteOnDetailIsListedAndEditingRemovesIt() {
        // The returned server is kept to read its request log.
        val server = Backend.attach()
        Backend.loginAs("13800138000")
        val main = Robolectric.buildActivity(MainActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)).setup().get()
        main.findViewById<TextView>(R.id.textViewFavoriteWords).performClick()
        val lists = Backend.start<CustomWordListActivity>(Backend.nextStarted("word lists"))
        val pager = lists.findViewById<ViewPager>(R.id.viewPager)
        // Compares the pager's page index with the tab's ordinal, so the enum order of WordListTab
        // must match the pager's page order.
        assertEquals(WordListTab.FAVORITE.ordinal, pager.currentItem)
        // single() fails on zero or several FavoriteFragments; view!! needs the fragment's view
        // already created by setup.
        val favList = lists.supportFragmentManager.fragments.filterIsInstance<FavoriteFragment>().single()
                .view!!.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for the favourites request first; otherwise an empty list could only mean it had
        // not loaded yet.
        Backend.waitFor("favourites read") { server.requestLog().contains("GET /api/v2/word/getnotelist") }
        assertEquals(listOf<String>(), words(favList))

        // Switches tabs by setting the pager's page, without touching the tab bar.
        pager.currentItem = WordListTab.UN_LEARNED_WORD.ordinal
        val unList = lists.supportFragmentManager.fragments.filterIsInstance<UnLearnedFragment>().single()
                .view!!.findViewById<RecyclerView>(R.id.recyclerView)
        // the shared stub server keeps what earlier tests studied: take a word still not learned
        Backend.waitFor("not-learned words") { words(unList).isNotEmpty() }
        val word = words(unList).first()
        // The row is found again by its word text, so the click lands on the row whose word was
        // read.
        rows(unList).first { it.findViewById<TextView>(R.id.textWord)?.text.toString() == word }
                .findViewById<View>(R.id.wordDetail).performClick()
        val detail = Backend.start<WordDetailActivity>(Backend.nextStarted("word detail"))
        val rv = detail.findViewById<RecyclerView>(R.id.recyclerViewWordDetail)
        // The collect icon is tapped only after the favourite-status request went out.
        Backend.waitFor("favourite status") { server.requestLog().contains("GET /api/v1/word/isfavorite") }
        // Runs the looper for 200 ms so the status reply is handled on the main looper before the
        // tap.
        Backend.settle(200)
        rows(rv)[0].findViewById<ImageView>(R.id.imageViewCollect).performClick()
        // The favourite list belongs to the list screen still alive behind the detail; it must
        // refresh to exactly this one word.
        Backend.waitFor("the favourite tab lists the word") { words(favList) == listOf(word) }

        lists.supportFragmentManager.fragments.filterIsInstance<FavoriteFragment>().single()
                .view!!.findViewById<View>(R.id.textEdit).performClick()
        val edit = Backend.start<EditWordListActivity>(Backend.nextStarted("edit favourites"))
        val editList = edit.findViewById<RecyclerView>(R.id.recyclerView)
        Backend.waitFor("edit list") { words(editList) == listOf(word) }
        val row = rows(editList)[0]
        // a finger on the row's left strip, given to its window as a device does (the row reads the raw height)
        val at = IntArray(2).also { row.getLocationInWindow(it) }
        // y is the row's vertical middle in window coordinates; the x used below, at[0] + 5, lands
        // 5 px inside the row's left edge.
        val y = at[1] + row.height / 2f
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; dispatching
        // to the root view sends the touch down the window's hierarchy to whichever view holds
        // that point.
        row.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5f, y, 0))
        row.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + 5f, y, 0))
        // Deletes the row just chosen by the touch.
        edit.findViewById<View>(R.id.textDelete).performClick()
        // Both the edit screen finishing and the favourite tab emptying are required, checked
        // together on each poll.
        Backend.waitFor("favourites emptied") { edit.isFinishing && words(favList).isEmpty() }
        // The removal must have gone to the server as the unfavourite POST.
        assertTrue(server.requestLog().contains("POST /api/v1/word/unfavorite"))
    }

    /** The wrong-word tab shows the user's wrong word under its expanded group. */
    @Test
    fun wrongWordTabShowsTheWrongWords() {
        Backend.attach()
        Backend.loginAs("13900000901")
        // Starts the list screen straight on the wrong-word tab by passing the tab's key as the
        // TYPE extra.
        val lists = Backend.start<CustomWordListActivity>(Intent(RuntimeEnvironment.getApplication(), CustomWordListActivity::class.java)
                .putExtra(CustomWordListActivity.TYPE, WordListTab.ERROR_WORDS.key))
        val list = lists.supportFragmentManager.fragments.filterIsInstance<ErrorWordFragment>().single()
                .view!!.findViewById<RecyclerView>(R.id.recyclerView)
        // the rows as the app's own layout pass placed them
        Backend.waitFor("the wrong word's row") {
            (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.textWord)?.text?.toString() } == listOf("eraser")
        }
    }

    /**
     * Editing with nothing chosen sends nothing; the detail shows a book word's first meaning with its part of speech,
     * its fixed matches expand and collapse with each row once; a word error report reaches the server.
     */
    @Test
    fun editRefusesEmptyChoiceAndDetailReportsAWordError() {
        val server = Backend.attach()
        Backend.loginAs("13800138000")
        // Opens the edit screen directly for the favourite page, with the tab's title as PAGE_TYPE
        // and no row chosen.
        val edit = Backend.start<EditWordListActivity>(Intent(RuntimeEnvironment.getApplication(), EditWordListActivity::class.java)
                .putExtra(EditWordListActivity.PAGE_TYPE, WordListTab.FAVORITE.title))
        // Pressing delete with nothing chosen must neither close the screen nor send an
        // unfavourite request, both checked after 200 ms of looper time.
        edit.findViewById<View>(R.id.textDelete).performClick()
        Backend.settle(200)
        assertFalse(edit.isFinishing)
        assertFalse(server.requestLog().contains("POST /api/v1/word/unfavorite"))

        // Word 1001 is opened as a book word through the router.
        val rv = openDetail(1001)
        // The first row's meaning shows the part of speech directly before the meaning.
        assertEquals("n.尺子", rows(rv)[0].findViewById<TextView>(R.id.textViewChineseMeaning).text.toString())
        // a word never read aloud offers to read it after, not its stars
        assertEquals(View.VISIBLE, rows(rv)[0].findViewById<View>(R.id.textViewStartFollow).visibility)
        // Re-reads on each call: finds the single nested list of the detail, lays it out, and
        // keeps only its rows that carry a fixed-match title.
        val matches = { rows(rv).mapNotNull { it.findViewById<RecyclerView>(R.id.recyclerViewWellChosen) }.single()
                .let { well -> rows(well).filter { it.findViewById<View>(R.id.textViewTitleFixedMatch) != null } } }
        // The counts read after each click on the last match row's switch must be 2, then 1, then
        // 2, so each click flips between expanded and collapsed.
        for (expected in listOf(2, 1, 2)) {
            matches().last().findViewById<TextView>(R.id.textViewSwitch).performClick()
            assertEquals(expected, matches().size)
        }
        rows(rv)[0].findViewById<ImageView>(R.id.imageViewFeedback).performClick()
        // The latest dialog is the one the feedback icon opened.
        val dialog = ShadowDialog.getLatestDialog()
        val submit = dialog.findViewById<Button>(R.id.buttonSubmit)
        // Submit stays disabled until a reason box is checked, and becomes enabled once one is.
        assertFalse(submit.isEnabled)
        dialog.findViewById<CheckBox>(R.id.checkBox1).isChecked = true
        assertTrue(submit.isEnabled)
        submit.performClick()
        // The submitted report must reach the server as the error-feedback POST.
        Backend.waitFor("error report") { server.requestLog().contains("POST /api/v1/errorwordfeedback") }
    }

}
