/*
 * Carries the chosen book id as a mutable Long, with data-class equality.
 */
package com.lanvavia.nnyc.eventbus

data class ChooseBookSuccessEvent(var bookId: Long)
