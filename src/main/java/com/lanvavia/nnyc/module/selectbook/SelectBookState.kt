package com.lanvavia.nnyc.module.selectbook

/**
 * Whether a book may be selected (false once its resources are downloaded), for the list item
 * at position target.
 */
data class SelectBookState(val isEnabled: Boolean, val target: Int)
