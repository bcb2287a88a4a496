/*
 * Immutable event-bus message with a success flag, message text, response code and openIdData
 * string.
 */
package com.lanvavia.nnyc.eventbus

class WxCallbackMessage(val isSuccess: Boolean, val message: String,
    val responseCode: String, val openIdData: String) : BaseMessage() {

}
