package com.lanvavia.nnyc.common.extension

import android.support.v4.app.Fragment
import android.view.View

/**
 * The support library's Fragment has no requireView(): the fragment's view, which must exist by now.
 */
fun Fragment.requireView(): View =
        view ?: throw IllegalStateException("Fragment $this has no view yet")
