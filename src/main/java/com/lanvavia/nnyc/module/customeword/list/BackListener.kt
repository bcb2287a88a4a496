package com.lanvavia.nnyc.module.customeword.list

/**
 * A fragment that may keep its activity open on back: onBackPressed returns true when the
 * activity may close.
 */
interface BackListener {

    fun onBackPressed(): Boolean

    fun handleBackPressed(): Boolean = onBackPressed()
}
