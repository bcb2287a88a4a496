/*
 * An image view that wiggles by rotating through a short keyframe sequence over one second and
 * repeats it every three seconds while attached to a window. The runnable starts the rotation and
 * reposts itself through the view's handler, attaching starts the cycle, and detaching removes
 * pending posts.
 */
package com.lanvavia.nnyc.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.animation.LinearInterpolator

class ShakeImageView : AppCompatImageView {
    constructor(context: Context) : super(context) {
        // Rotation runs through 0, 10, -16, 12, -8 and 0 degrees at linear speed, so each of the
        // five steps takes 200 ms of the 1000 ms duration.
        rotationAnimator = ObjectAnimator.ofFloat(this, "rotation", 0.0f, 10.0f, -16.0f, 12.0f, -8.0f, 0.0f).apply {
            setDuration(1000)
            setInterpolator(LinearInterpolator())
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        rotationAnimator = ObjectAnimator.ofFloat(this, "rotation", 0.0f, 10.0f, -16.0f, 12.0f, -8.0f, 0.0f).apply {
            setDuration(1000)
            setInterpolator(LinearInterpolator())
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        rotationAnimator = ObjectAnimator.ofFloat(this, "rotation", 0.0f, 10.0f, -16.0f, 12.0f, -8.0f, 0.0f).apply {
            setDuration(1000)
            setInterpolator(LinearInterpolator())
        }
    }

    lateinit var rotationAnimator: ObjectAnimator
    /**
     * Starts a shake and schedules the next one 3000 ms later, so each one-second shake is
     * followed by two still seconds.
     */
    var runnable: Runnable = object : Runnable {
        override fun run() {
            rotationAnimator.start()
            doAnimator()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        runnable.run()
        doAnimator()
    }

    fun doAnimator() {
        // The view's handler is only available while it is attached, which is why the cycle starts
        // in onAttachedToWindow.
        handler.postDelayed(runnable, 3000)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes every pending post of the runnable so no new shake starts after detach. A
        // rotation already running is not cancelled here.
        handler.removeCallbacks(runnable)
    }
}
