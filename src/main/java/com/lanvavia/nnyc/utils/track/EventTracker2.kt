package com.lanvavia.nnyc.utils.track

import com.growingio.android.sdk.collection.GrowingIO

/**
 * Phone-binding page events sent to GrowingIO.
 */
class EventTracker2 {

    fun track(event: String) {
        GrowingIO.getInstance().track(event)
    }

    /** The bind button was tapped with a valid phone number. */
    fun trackBindClick() {
        track(PageTracker.bindClickEvent)
    }

    /** The page was left with the back key. */
    fun trackBack() {
        track(PageTracker.backEvent)
    }

    object PageTracker {
        const val sendCodeEvent = "bind_phone_send_code"
        const val bindClickEvent = "bind_phone_click"
        const val backEvent = "bind_phone_back"

        @JvmStatic
        fun getSendCodeEvent(): String = sendCodeEvent
    }
}
