package com.lanvavia.nnyc.utils.report

import com.growingio.android.sdk.collection.GrowingIO
import org.json.JSONObject

/**
 * Reports how long the app stayed in the foreground, in whole seconds, as a GrowingIO event.
 */
class DurationReporter {

    fun report(seconds: String) {
        GrowingIO.getInstance().track(EVENT_APP_DURATION, JSONObject().put(KEY_DURATION, seconds))
    }

    companion object {
        private const val EVENT_APP_DURATION = "app_use_duration"
        private const val KEY_DURATION = "duration"
    }
}
