package com.lanvavia.nnyc.utils.circular

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Build
import android.view.View
import android.view.ViewAnimationUtils

/**
 * A circular reveal (or hide) of a view around the point (centerX, centerY). Before API 21, which
 * has no reveal, the view fades instead: in when the radius grows, out when it shrinks.
 */
object CircularRevealAnimator {

    @JvmStatic
    fun create(view: View, centerX: Int, centerY: Int, startRadius: Float, endRadius: Float): Animator {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius)
        } else if (endRadius >= startRadius) {
            ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        } else {
            ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
        }
    }
}
