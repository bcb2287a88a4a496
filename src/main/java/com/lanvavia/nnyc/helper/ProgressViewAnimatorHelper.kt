/*
 * Animates a ProgressBar's progress between two values at a constant rate and can run a callback
 * when the animation ends. It returns the started animator so callers can cancel it.
 */
package com.lanvavia.nnyc.helper

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.animation.LinearInterpolator
import android.widget.ProgressBar

object ProgressViewAnimatorHelper {

    private const val DURATION_PROGRESS_BRA = 1000L
    private const val PROPERTY_NAME_PROGRESS = "progress"


    /**
     * 进度条动画效果
     * @param progressBar 进度条View
     * @param progress 进度
     * @param start 动画开始进度，默认为0
     * @param duration 动画持续时间
     */
    fun startProgressBarAnimation(
        progressBar: ProgressBar,
        progress: Int,
        start: Int = 0,
        duration: Long = DURATION_PROGRESS_BRA * kotlin.math.abs(progress - start) / 100,
        finishCallback: (() -> Unit)? = null
    ): ObjectAnimator {
        // The default duration is 1000 ms per 100 units of distance. For example, start 20 and
        // progress 80 give 1000 * 60 / 100 = 600 ms, and equal values give 0. The property name
        // makes the animator call setProgress on the bar.
        val animator = ObjectAnimator.ofInt(progressBar, PROPERTY_NAME_PROGRESS, start, progress)
        animator.duration = duration
        animator.interpolator = LinearInterpolator()
        animator.addListener(object : AnimatorListenerAdapter() {
            // Android calls onAnimationEnd after a cancel as well, so finishCallback runs then
            // too.
            override fun onAnimationEnd(animation: Animator?) {
                finishCallback?.invoke()
            }
        })
        animator.start()
        return animator
    }

}
