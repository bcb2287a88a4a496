/*
 * Has no fields, so its class alone carries the meaning.
 */
package com.lanvavia.nnyc.eventbus

class ReciteWordNoticeEvent
