/*
 * Carries the same callback result fields as WxCallbackMessage, plus a transaction string.
 */
package com.lanvavia.nnyc.eventbus

class WxShareCallbackMessage(
    val isSuccess: Boolean, val message: String,
    val responseCode: String, val openIdData: String, val transaction: String
) : BaseMessage() {

}
