package com.lanvavia.nnyc.event

/**
 * Sticky event read by the word description page: a unit position to return to, or -1 for none.
 */
class ProgressEvent(val progress: Int)
