package com.lanvavia.nnyc.module.discover.game

/**
 * Lets the game activity hand the back key to its fragment, which asks before leaving a running round.
 */
interface BackPressListener {
    fun showExitDialog()

    fun onBackPressed() {
        showExitDialog()
    }
}
