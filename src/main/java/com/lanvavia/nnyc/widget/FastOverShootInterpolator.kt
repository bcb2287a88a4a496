/*
 * Maps progress t to an eased value that starts at 0 for t = 0, overshoots above 1 by an amount
 * set by tension, and settles at 1 for t = 1.
 */
package com.lanvavia.nnyc.widget

import android.view.animation.Interpolator
import kotlin.math.pow

class FastOverShootInterpolator @JvmOverloads constructor(private val tension: Float = 2f) : Interpolator {

    override fun getInterpolation(t: Float): Float {
        val f = (t.toDouble().pow(3.0) - 1.0).toFloat()
        return f * f * ((tension + 1) * f + tension) + 1f
    }
}
