/*
 * Builds and runs view animations for a row of star images: an exit that shrinks and fades, and an
 * entry that grows from a tenth of full size with a strong overshoot while fading in. Entry
 * animations are chained, so each star starts only after the previous one ends, and the caller's
 * listener runs after the last star. The exit set is started on all stars at once.
 */
package com.lanvavia.nnyc.helper

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView

object TopicAnimHelper {

    /**
     * The finish callback is attached to the scale child. Setting the set's 600 ms duration gives
     * that duration to both children, so the scale ends together with the fade.
     */
    fun createExitAnimation(finishListener: (() -> Unit)? = null): AnimationSet {
        val set = AnimationSet(true).apply {
            val scaleAnimation = ScaleAnimation(
                1f,
                0f,
                1f,
                0f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )
            addAnimation(scaleAnimation)
            val alphaAnimation = AlphaAnimation(1f, 0f)
            addAnimation(alphaAnimation)
            this.duration = 600
            scaleAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    finishListener?.invoke()
                }

                override fun onAnimationStart(animation: Animation?) {}
            })
        }
        return set
    }

    fun createEntryAnimation(
        duration: Long = 500,
        finishListener: (() -> Unit)? = null
    ): AnimationSet {
        return AnimationSet(true).apply {
            val scaleAnimation = ScaleAnimation(
                0.1f,
                1f,
                0.1f,
                1f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )
            addAnimation(scaleAnimation)
            // The set shares its interpolator, so the overshoot tension of 5 applies to both the
            // scale and the fade, and the star grows past full size before settling back.
            interpolator = OvershootInterpolator(5f)
            val alphaAnimation = AlphaAnimation(0f, 1f)
            addAnimation(alphaAnimation)

            scaleAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    finishListener?.invoke()
                }

                override fun onAnimationStart(animation: Animation?) {}
            })

            this.duration = duration
        }
    }

    fun startStarEntryAnimation(
        viewList: List<ImageView>,
        position: Int = 0,
        finishListener: (() -> Unit)? = null,
    ) {
        // This ends the recursion. With three stars the calls run positions 0, 1 and 2, then
        // position 3 reaches the size and fires finishListener; an empty list fires it at once.
        if (position >= viewList.size) {
            finishListener?.invoke()
            return
        }
        viewList[position].visibility = View.VISIBLE
        // Each star starts its entry animation once the previous one has finished
        val set = createEntryAnimation {
            startStarEntryAnimation(viewList, position + 1, finishListener)
        }
        viewList[position].startAnimation(set)
    }

    fun startStarExitAnimation(
        viewList: List<ImageView>,
        finishListener: (() -> Unit)? = null,
    ): Animation {
        val set = createExitAnimation(finishListener)
        for (view in viewList) {
            // fillAfter keeps each star at zero scale and fully transparent after the set ends,
            // instead of snapping back.
            set.fillAfter = true
            view.startAnimation(set)
        }
        return set
    }
}
