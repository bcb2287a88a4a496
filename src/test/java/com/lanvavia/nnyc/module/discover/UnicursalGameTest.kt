package com.lanvavia.nnyc.module.discover

import android.view.View
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.module.discover.game.UnicursalGameActivity
import com.lanvavia.nnyc.module.discover.game.UnicursalGameView
import com.lanvavia.nnyc.module.discover.game.UnicursalPoint
import com.lanvavia.nnyc.module.discover.game.result.UnicursalGameResultActivity
import com.lanvavia.nnyc.testing.Backend
import com.lanvavia.nnyc.widget.NnycStateView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class UnicursalGameTest {

    @Test
    fun discoverShowsTheServersRankingAndARoundReachesItsResult() {
        val server = Backend.attach()
        Backend.loginAs("13800138000")

        // The discover page shows the current period's ranking from the server: 小红 leads it.
        val discover = Robolectric.buildActivity(DiscoverActivity::class.java).setup().get()
        Backend.waitFor("the discover ranking") {
            discover.findViewById<TextView>(R.id.discoverTopThreeNickGoldTextView)?.text?.toString() == "小红"
        }
        assertTrue(server.requestLog().contains("GET /api/v1/discover/index"))

        // Starting the challenge pays the beans and opens the game with the server's words.
        val start = discover.findViewById<View>(R.id.discoverGameChallengeStartImageView)
                ?: discover.findViewById<View>(R.id.discoverGameChallengeRestartImageView)
        start.performClick()
        val gameIntent = Backend.nextStarted("the one-stroke game")
        assertEquals(UnicursalGameActivity::class.java.name, gameIntent.component!!.className)
        val game = Backend.start<UnicursalGameActivity>(gameIntent)

        // A first round shows three guide pages; each tap turns one.
        repeat(3) {
            Backend.settle(100)
            game.findViewById<View>(R.id.unicursalGuideFrameLayout).performClick()
        }
        Backend.settle(300)
        // Skipping every word ends the round and hands the answers to the result page.
        val jump = game.findViewById<View>(R.id.unicursalWordJumpImageView)
        var resultIntent: android.content.Intent? = null
        val app = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
        Backend.waitFor("the game result page") {
            jump.performClick()
            var next = app.nextStartedActivity
            while (next != null && next.component?.className != UnicursalGameResultActivity::class.java.name) next = app.nextStartedActivity
            resultIntent = next
            next != null
        }
        val result = Backend.start<UnicursalGameResultActivity>(resultIntent!!)
        Backend.waitFor("the uploaded result") {
            result.findViewById<NnycStateView>(R.id.unicursalGameResultNnycStateView)?.state == NnycStateView.State.SUCCESS
        }
        assertTrue(server.requestLog().contains("POST /api/v1/discover/game/result"))
        assertTrue(server.requestLog().contains("GET /api/v1/discover/game/getresult"))
    }

    /** Real text metrics on a phone-sized window: a shown word (with its Chinese meaning) is taller than an empty line. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    fun theGridKeepsItsNineLabelledPointsOnceAWordShows() {
        Backend.attach()
        Backend.loginAs("13800138000")
        val discover = Robolectric.buildActivity(DiscoverActivity::class.java).setup().get()
        Backend.waitFor("the discover ranking") {
            discover.findViewById<TextView>(R.id.discoverTopThreeNickGoldTextView)?.text?.toString() == "小红"
        }
        (discover.findViewById<View>(R.id.discoverGameChallengeStartImageView)
                ?: discover.findViewById<View>(R.id.discoverGameChallengeRestartImageView)).performClick()
        val game = Backend.start<UnicursalGameActivity>(Backend.nextStarted("the one-stroke game"))
        repeat(3) {
            Backend.settle(100)
            game.findViewById<View>(R.id.unicursalGuideFrameLayout).performClick()
        }
        Backend.settle(300)

        // The word shown above the grid does not resize it: the nine points stay, each with its letter.
        val view = game.findViewById<UnicursalGameView>(R.id.unicursalGameView)
        @Suppress("UNCHECKED_CAST")
        val points = UnicursalGameView::class.java.getDeclaredField("points").apply { isAccessible = true }.get(view) as List<UnicursalPoint>
        assertEquals(9, points.size)
        assertTrue(points.all { it.label.isNotEmpty() })
    }
}
