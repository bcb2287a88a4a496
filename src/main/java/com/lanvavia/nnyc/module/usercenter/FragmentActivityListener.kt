package com.lanvavia.nnyc.module.usercenter

import com.lanvavia.nnyc.app.DefaultMainActivityListener

/**
 * A main-activity listener registered by a tab fragment; it also hands out the fragment's own
 * listener of type [T].
 */
abstract class FragmentActivityListener<T> : DefaultMainActivityListener() {
    abstract fun getFragmentListener(): T
}
