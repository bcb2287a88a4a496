/*
 * Wraps a visibility-change lambda so it can be passed as a plain (Boolean) -> Unit function.
 */
package com.lanvavia.nnyc.module.study

class BindSwitchCallback(private val visibleChangeCallback: (visible: Boolean) -> Unit) : (Boolean) -> Unit {
    override operator fun invoke(visible: Boolean) {
        visibleChangeCallback(visible)
    }
}
