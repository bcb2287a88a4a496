package com.lanvavia.nnyc.ext

/**
 * Runs block only when b is true (null counts as false).
 */
fun runIfTrue(b: Boolean?, block: () -> Unit) {
    if (b == true) block()
}

/**
 * Runs block when this result is a success (true).
 */
fun Boolean?.ifSuccess(block: () -> Unit) {
    if (this == true) block()
}

/**
 * Runs block when this result is not a success (false or null).
 */
fun Boolean?.otherwise(block: () -> Unit) {
    if (this != true) block()
}
