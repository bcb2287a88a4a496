/*
 * Plays a short squeeze-and-bounce on a view by animating one float through fixed keyframes and
 * writing it to both scaleX and scaleY. The two click-bound variants replace the view's click
 * listener. On each tap they block further clicks, play the pulse, run the optional start callback
 * when the animation begins, and run the caller's action only when it ends, then re-enable
 * clicking. The third variant plays a shorter pulse at once, with no click binding. All three
 * share the TIME duration, in milliseconds.
 */
package com.lanvavia.nnyc.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View

object ButtonAnimatorUtils {
    // 挤压动画
    private var TIME = 1000

    /**
     * Keyframes 1.0, 0.6, 1.0, 1.1, 1.0 shrink the view to 60%, restore it, overshoot to 110% and
     * settle; clickListener is only called after the animation ends, so the action lags the tap by
     * TIME.
     */
    fun buttonScareAnimator(view: View?,clickListener: View.OnClickListener? = null,start:(() -> Unit)? = null) {
        view?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // Clicks stay blocked until onAnimationEnd, so a second tap cannot start another
                // animator on the same view mid-pulse.
                v.isClickable = false
                val animator = ValueAnimator()
                animator.setFloatValues(1.0f, 0.6f, 1.0f, 1.1f, 1.0f)
                animator.setRepeatCount(0)
                animator.setDuration(TIME.toLong())
                animator.removeAllUpdateListeners()
                animator.addUpdateListener { animation ->
                    val value = animation.animatedValue as Float
                    v.scaleY = value
                    v.scaleX = value
                }
                animator.addListener(object : AnimatorListenerAdapter(){
                    override fun onAnimationStart(animation: Animator?) {
                        super.onAnimationStart(animation)
                        start?.invoke()
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        clickListener?.onClick(view)
                        // Clicking is re-enabled only after the delegated listener has returned.
                        v.isClickable = true
                    }
                })
                animator.start()
            }
        })

    }

    /**
     * Same tap flow as the listener overload, but with a shallower squeeze to 70% and a plain
     * lambda as the action.
     */
    fun buttonScareAnimator(view: View?,click:()->Unit,start:(() -> Unit)? = null,clickable:Boolean) {
        view?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                v.isClickable = false
                val animator = ValueAnimator()
                animator.setFloatValues(1.0f, 0.7f, 1.0f, 1.1f, 1.0f)
                animator.setRepeatCount(0)
                animator.setDuration(TIME.toLong())
                animator.removeAllUpdateListeners()
                animator.addUpdateListener { animation ->
                    val value = animation.animatedValue as Float
                    v.scaleY = value
                    v.scaleX = value
                }
                animator.addListener(object : AnimatorListenerAdapter(){
                    override fun onAnimationStart(animation: Animator?) {
                        super.onAnimationStart(animation)
                        start?.invoke()
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // The caller's action runs at the end of the pulse, before the view
                        // becomes clickable again.
                        click.invoke()
                        v.isClickable = true
                    }
                })
                animator.start()
            }
        })

    }

    /**
     * Runs the 1.0, 0.7, 1.0 pulse immediately rather than on tap; repeatCount 0 plays it once,
     * and 2 plays it three times in a row.
     */
    fun buttonScareAnimator(view: View?, repeatCount: Int = 0) {
        println("buttonScareAnimator view : $view")
        // A null view skips the animation, and only the log line above is printed.
        view?.let { v ->
            val animator = ValueAnimator()
            animator.setFloatValues(1.0f, 0.7f, 1.0f)
            animator.setRepeatCount(repeatCount)
            animator.setDuration(TIME.toLong())
            animator.removeAllUpdateListeners()
            animator.addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                v.scaleY = value
                v.scaleX = value
                println("buttonScareAnimator animatedValue : $value")
            }

            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                }
            })
            animator.start()
        }

    }
}
