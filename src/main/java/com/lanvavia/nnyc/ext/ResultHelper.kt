package com.lanvavia.nnyc.ext

import com.lanvavia.nnyc.common.extension.isFalse
import com.lanvavia.nnyc.common.extension.isTrue

/**
 * Runs a block on a Boolean? result: onTrue only for true, onFalseAfter for false and null.
 */
object ResultHelper {

    fun onTrue(result: Boolean?, block: () -> Unit) = result.isTrue(block)

    fun onFalseAfter(result: Boolean?, block: () -> Unit) = result.isFalse(block)
}
