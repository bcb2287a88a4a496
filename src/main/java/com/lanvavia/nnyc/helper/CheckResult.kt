package com.lanvavia.nnyc.helper

/**
 * Extension form of [ResultHelper.checkResult]: runs block when this status reports success
 * (true, 1 or "1").
 */
fun Any?.checkResult(block: () -> Unit) = ResultHelper.checkResult(this, block)
