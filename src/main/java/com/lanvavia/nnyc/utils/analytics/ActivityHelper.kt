package com.lanvavia.nnyc.utils.analytics

import com.growingio.android.sdk.collection.GrowingIO
import org.json.JSONObject

/**
 * GrowingIO events of the discover page (banners too), the one-stroke game and its result page's share buttons.
 */
object ActivityHelper {

    /** Event keys of the discover page. */
    val insight = Insight

    object Insight {
        fun historyKey(): String = "discover_history_rank"

        fun challengeKey(): String = "discover_challenge"

        fun track(key: String) {
            GrowingIO.getInstance().track(key)
        }
    }

    fun getCurrentPage(): String = "unicursal_game"

    fun gameResultPage(): String = "unicursal_game_result"

    fun bannerEvent(): String = "discover_banner_click"

    fun start(event: String) {
        GrowingIO.getInstance().track(event)
    }

    fun recordShare(page: String) {
        GrowingIO.getInstance().track("share", JSONObject().put("page", page))
    }

    fun recordWeChatShare(page: String) {
        GrowingIO.getInstance().track("share_wechat", JSONObject().put("page", page))
    }

    /**
     * Sends the given values, in order, as the variables v0, v1, ... of a game report event.
     */
    fun report(vararg values: Any?) {
        val variable = JSONObject()
        values.forEachIndexed { index, value -> variable.put("v$index", value?.toString() ?: "") }
        GrowingIO.getInstance().track("unicursal_game_report", variable)
    }
}
