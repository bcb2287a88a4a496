/*
 * Extends BaseMessage with a text tag and an optional payload that defaults to null.
 */
package com.lanvavia.nnyc.eventbus

class QQShareCallBackMessage(val tag: String, val obj: Any? = null) : BaseMessage()
