/*
 * Runs a block depending on a nullable Boolean's value.
 */
package com.lanvavia.nnyc.common.extension

/**
 * Boolean扩展
 */
fun Boolean?.isTrue(block:()->Unit){
    if (this==true){
        block()
    }
}

fun Boolean?.isFalse(block:()->Unit){
    // Null counts as not true, so the block runs.
    if (this!=true){
        block()
    }
}
