/*
 * Robolectric tests of the word challenge: unlocking a round with coins, playing it and being
 * ranked, being refused without coins, and a check of the grid generator. The game runs on timers,
 * so the main looper is driven by hand through idle, step and a task-by-task loop in the game's
 * open callback. openGameTab opens MainActivity on the game tab and stores its ranking list in
 * recycler, which gameHeader lays out again on each call to read the header row. spell reads the
 * grid's letters, finds a path of neighbouring cells spelling a word and swipes along it.
 */
package com.lanvavia.nnyc.module.challenge

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.module.home.MainActivity
import com.lanvavia.nnyc.testing.Backend
import com.lanvavia.nnyc.widget.lockerview.GridWordCreateArithmetic
import com.lanvavia.nnyc.widget.lockerview.WordLockerView
import android.app.Activity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChallengeTest {
    private val opened = mutableListOf<ActivityController<out Activity>>()

    /** Screens left open would go on hearing the app's events and tab calls in the next test. */
    @After
    fun closeScreens() = opened.reversed().forEach { it.pause().stop().destroy() }

    private fun <T : Activity> open(intent: Intent, beforeShown: (T) -> Unit = {}): T {
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent)
        opened.add(controller)
        beforeShown(controller.create().start().postCreate(null).resume().postResume().get())
        return controller.visible().get()
    }

    @Test
    fun userWithCoinsUnlocksPlaysARoundAndIsRanked() {
        val server = Backend.attach()
        Backend.loginAs("13800138000")
        val header = openGameTab()
        val coins = header.text(R.id.textUserCredit).toInt()

        header.findViewById<ImageView>(R.id.imageStart).performClick()
        Backend.tapDialog("确定")
        // gameHeader can return null while the list rebinds, hence the ?. calls.
        Backend.waitFor("the unlocked game") { gameHeader()?.text(R.id.textStartGame)?.contains("免费") == true }
        assertTrue(server.requestLog().contains("POST /api/v1/game/undo"))
        // Unlocking costs 30 coins: a balance of 100 would read 70.
        assertEquals(coins - 30, gameHeader()!!.text(R.id.textUserCredit).toInt())

        gameHeader()!!.findViewById<ImageView>(R.id.imageStart).performClick()
        // The game covers the main screen; under Robolectric its animations' frames would still advance the clock
        // (vsync) and eat the game's time, so it is closed, once its home tab's delayed entry animation has run.
        idle(1_000)
        // removeAt(0) takes the main screen opened by openGameTab, so @After does not destroy it a
        // second time.
        opened.removeAt(0).pause().stop().destroy()
        val game = open<ChallengeGameActivity>(Backend.nextStarted("the game")) {
            // task by task, so that the start dialog's count-down starts a moment before its first tick, as on a device
            val end = System.nanoTime() + 10_000_000_000
            val looper = shadowOf(Looper.getMainLooper())
            while (it.findViewById<WordLockerView>(R.id.wordLockerView).childCount == 0 && System.nanoTime() < end)
                // A task runs only when its time is due, between 1 and now; a time of 0 falls
                // outside that range, and the loop sleeps 5 ms of real time instead.
                if (looper.nextScheduledTaskTime.toMillis() in 1..SystemClock.uptimeMillis()) looper.runOneTask() else Thread.sleep(5)
            ShadowSystemClock.advanceBy(Duration.ofMillis(1))
        }
        val grid = game.findViewById<WordLockerView>(R.id.wordLockerView)
        idle(5_000) // the start dialog counts down
        // found runs from 0 to 2, and after each word the game's correctNum must reach found + 1.
        repeat(3) { found ->
            step("the grid to take touches") { grid.isEnabled }
            // rightWord is read by reflection, so the test spells whatever word the game asks for.
            spell(grid, field(game, "rightWord") as String)
            step("word ${found + 1} found") { field(game, "correctNum") == found + 1 }
        }
        // the other two words are missed: the time runs out
        idle(61_000)
        Backend.waitFor("the result sent") { server.requestLog().contains("POST /api/v1/game/stopping") }
        idle(3_500)
        val share = Backend.nextStarted("the share screen")
        assertEquals(ChallengeShareActivity::class.java.name, share.component!!.className)

        // A new main screen on the game tab; recycler now points at its list.
        openGameTab()
        Backend.waitFor("the ranking with this user's round") {
            gameHeader()?.text(R.id.textCurrUseTime)?.startsWith("答题：3") == true
        }
        assertEquals("4", gameHeader()!!.text(R.id.textCurrRankNum))
    }

    @Test
    fun userWithoutEnoughCoinsIsRefusedTheUnlock() {
        val server = Backend.attach()
        Backend.loginAs("13900000011") // a new user, no coins
        val header = openGameTab()
        assertEquals("0", header.text(R.id.textUserCredit))

        header.findViewById<ImageView>(R.id.imageStart).performClick()
        Backend.tapDialog("确定")

        val refusal = ShadowDialog.getLatestDialog()
        assertEquals("你的松果币余额不足，建议去任务中心看看哦", refusal.findViewById<TextView>(R.id.dialogMessageTextView).text.toString())
        Backend.settle(300)
        // 300 ms lets any request go out before the log is checked for the absence of undo.
        assertFalse(server.requestLog().contains("POST /api/v1/game/undo"))
    }

    @Test
    fun aWordAsLongAsItsGridHasAllItsLettersPlaced() {
        repeat(20) {
            val grid = GridWordCreateArithmetic(3, 3)
            // The nine letters of education fill a 3 by 3 grid exactly, so all 9 points must be
            // distinct, for each of 20 fresh generators.
            grid.createWords("education")
            assertEquals(9, grid.getCorrectPointList().toSet().size)
        }
    }

    /**
     * Set by openGameTab; gameHeader throws if called before it.
     */
    private lateinit var recycler: RecyclerView

    private fun openGameTab(): View {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("type", "game")
        val main = open<MainActivity>(intent)
        val fragment = main.supportFragmentManager.fragments.first { it is ChallengeFragment }
        recycler = fragment.view!!.findViewById(R.id.recyclerView)
        Backend.waitFor("the game info") { gameHeader()?.text(R.id.textUserCredit)?.isNotEmpty() == true }
        return gameHeader()!!
    }

    /** The ranking list's header as now laid out. */
    private fun gameHeader(): View? {
        // Laid out again on every call so the holder at position 0 shows current data; null when
        // none is bound there.
        recycler.measure(0, 0)
        recycler.layout(0, 0, 1080, 1920)
        return recycler.findViewHolderForAdapterPosition(0)?.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun android.app.Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The game's own state: the word it asks for, the words found. */
    private fun field(game: ChallengeGameActivity, name: String): Any? =
        ChallengeGameActivity::class.java.getDeclaredField(name).apply { isAccessible = true }.get(game)

    /** Runs the main looper in small steps of its clock until [condition] holds. */
    private fun step(what: String, condition: () -> Boolean) {
        // At most 200 checks with 20 ms of looper time between them, about four seconds of clock.
        repeat(200) { if (condition()) return else idle(20) }
        throw AssertionError("no $what")
    }

    /** Finds a path of side-by-side cells spelling [word] and swipes along it. */
    private fun spell(grid: WordLockerView, word: String) {
        grid.measure(0, 0)
        grid.layout(0, 0, grid.measuredWidth, grid.measuredHeight)
        val cells = (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.wordTv).text.toString() }
        // The grid is taken as square: 9 cells give 3 columns.
        val columns = Math.round(Math.sqrt(cells.size.toDouble())).toInt()
        // Depth-first: extends the path with an unused neighbour holding the next letter and
        // returns the first full path, or null.
        fun path(from: List<Int>): List<Int>? {
            if (from.size == word.length) return from
            val last = from.last()
            return listOf(last - 1, last + 1, last - columns, last + columns).filter {
                // The row test stops ±1 from wrapping: with 3 columns, cells 2 and 3 are adjacent
                // indices in different rows; the indices check drops steps off the grid.
                it in cells.indices && it !in from && (it / columns == last / columns || it % columns == last % columns) &&
                        cells[it] == word[from.size].toString()
            }.asSequence().mapNotNull { path(from + it) }.firstOrNull()
        }
        // Every cell holding the first letter is tried as a start; first throws if no path spells
        // the word.
        val found = cells.indices.filter { cells[it] == word[0].toString() }.asSequence().mapNotNull { path(listOf(it)) }.first()
        val t = SystemClock.uptimeMillis()
        found.forEachIndexed { i, cell ->
            val child = grid.getChildAt(cell)
            val x = child.left + child.width / 2f
            val y = child.top + child.height / 2f
            // The first cell gets ACTION_DOWN and each later one ACTION_MOVE at its centre, 1 ms
            // apart.
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i, if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, x, y, 0))
        }
        // ACTION_UP comes 1 ms after the last move and ends the swipe.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + word.length, MotionEvent.ACTION_UP, 0f, 0f, 0))
    }

    /**
     * idleFor advances the main looper's clock by ms and runs every task that falls due.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}
