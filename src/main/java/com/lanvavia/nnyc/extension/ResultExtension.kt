package com.lanvavia.nnyc.extension

import com.lanvavia.nnyc.helper.ResultHelper

/**
 * Runs block when this state is true; false and null do nothing.
 */
fun Boolean?.onResult(block: () -> Unit) = ResultHelper.checkResult(this, block)

/**
 * Runs block when this result is a success (true).
 */
fun Boolean?.doIfSuccess(block: () -> Unit) {
    if (this == true) block()
}

/**
 * Runs block when this result is not a success (false or null).
 */
fun Boolean?.doIfFailure(block: () -> Unit) {
    if (this != true) block()
}
