/*
 * Drives one result dialog for an audio recording: a looping loading animation, then up to three
 * stars filled one by one, then self-dismissal. showRecordResultDialog comes first. It creates or
 * reuses the dialog and starts the loader, which posts a 3-second timeout. If the timeout fires,
 * it cancels voice evaluation, shows the network layout and dismisses after 2 seconds.
 * bindStarCount, called while the dialog is showing, stops the loader and fills the stars, each
 * with a sound. After the last star it posts a 1-second dismiss. Its stored callback runs once
 * when the dialog closes, and release drops it.
 */
package com.lanvavia.nnyc.helper

import android.app.Dialog
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.constraint.Group
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.module.yunshisheng.VoiceEvaluatingManager
import com.lanvavia.nnyc.widget.StarView

class RecordAudioResultDialogHelper {

    private var recordAudioResultDialog: Dialog? = null

    /**
     * Filled by bindStarCount and stays empty until then; dismiss clears the animations of
     * whatever it holds.
     */
    private var starViews = arrayOf<StarView?>()

    private var dismissCallback: (() -> Unit)? = null

    /**
     * Sound for each star, indexed by star position in bindStarView.
     */
    private var startAudioArray = arrayOf(
        R.raw.star1,
        R.raw.star2,
        R.raw.star3
    )

    /**
     * A null starCount returns before the callback is stored. Example: count 2 hides the loader,
     * fills two stars, and shows the two-star image and "+2". Count 0 or -1 fills no stars, shows
     * the one-star image and dismisses after one second.
     */
    fun bindStarCount(starCount: Int? = null, callback: () -> Unit) {
        val count = starCount ?: return
        dismissCallback = callback
        //only while the dialog is showing
        val dialog = recordAudioResultDialog
        // If the dialog is not showing, the callback is stored but no dismiss listener is
        // attached, so it runs only if a later call attaches one.
        if (dialog?.isShowing != true) return
        //stop loading
        stopLoading()
        //update loading layout
        dialog.findViewById<ConstraintLayout>(R.id.layoutLoading)?.visibility = View.GONE
        //bind starView
        starViews = arrayOf(
            dialog.findViewById(R.id.imageFirstStar),
            dialog.findViewById(R.id.imageSecondStar),
            dialog.findViewById(R.id.imageThirdStar)
        )
        // Starts the chain; each star fills only after the previous one finishes.
        bindStarView(starViews, count)
        //update title
        dialog.findViewById<TextView>(R.id.textResult)?.text = if (count > 1) "太棒啦" else "Try again"
        //bind image
        val imageId = if (count == 3) {
            R.drawable.image_result_three_stars_squirrel
        } else if (count == 2) {
            R.drawable.image_result_two_stars_squirrel
        } else {
            R.drawable.image_reslut_one_star_squirrel
        }
        dialog.findViewById<ImageView>(R.id.image)?.setImageResource(imageId)
        //update add coin
        dialog.findViewById<TextView>(R.id.textCoin)?.visibility = if (count > 1) View.VISIBLE else View.GONE
        dialog.findViewById<TextView>(R.id.textCoin)?.text = "+$count"
        //set dismiss event
        dialog.setOnDismissListener {
            dismissCallback?.invoke()
            // Cleared after invoking so the callback runs at most once per bound result.
            dismissCallback = null
        }
    }

    fun release() {
        dismissCallback = null
    }

    /**
     * A showing dialog is reused and its loader restarted. Otherwise a new dialog replaces any
     * earlier one.
     */
    fun showRecordResultDialog(context: Context?) {
        if (recordAudioResultDialog?.isShowing != true) {
            recordAudioResultDialog = Dialog(context, R.style.transparentDialogAnim).apply {
                window?.setWindowAnimations(R.style.transparentDialogAnim)
                setContentView(R.layout.layout_record_audio_result_dialog)
            }
        }
        //show loading
        recordAudioResultDialog?.findViewById<ConstraintLayout>(R.id.layoutLoading)?.run {
            visibility = View.VISIBLE
        }
        startLoading()
        if (recordAudioResultDialog?.isShowing != true) {
            recordAudioResultDialog?.show()
        }
    }

    companion object {

        /**
         * Maps a score to stars using strict thresholds: 61 gives 3, 60 gives 2, 30 gives 1 and 20
         * gives 0. Exactly -1 stays -1, and any other value at or below 20 gives 0.
         */
        fun getStarCount(score: Float): Int {
            return when {
                score > 60 -> 3
                score > 30 -> 2
                score > 20 -> 1
                score == -1f -> -1
                else -> 0
            }
        }

    }

    /**
     * starCount must not exceed 3, the size of both arrays indexed here. If a star view is
     * missing, startFilled is not called, so the chain stops without scheduling the dismiss.
     */
    private fun bindStarView(starViews: Array<StarView?>, starCount: Int, position: Int = 0) {
        if (position >= starCount) {
            //delay dismiss
            delayedDismiss()
            return
        }

        starViews[position]?.isSelected = position < starCount

        if (starViews[position]?.isSelected == true) {

            AudioPlayHelper.playRaw(startAudioArray[position])

            starViews[position]?.startFilled {
                bindStarView(starViews, starCount, position + 1)
            }
        }
    }

    /**
     * Kept as a field so dismiss can remove this exact posted instance.
     */
    private val finishStarResult = Runnable {
        dismiss()
    }

    /**
     * Kept as a field so stopLoading can remove this posted instance. In this state the dialog can
     * also be closed by tapping outside.
     */
    private val loadTimeOut = Runnable {
        VoiceEvaluatingManager.cancel()
        stopLoading()
        //hide image_loading
        recordAudioResultDialog?.let {
            it.findViewById<Group>(R.id.imageLoadIds)?.visibility = View.GONE
            //show image_network
            it.findViewById<Group>(R.id.imageNetworkIds)?.visibility = View.VISIBLE
            //set touch event
            it.setCanceledOnTouchOutside(true)
        }
        delayedDismiss(2000)
    }

    /**
     * Posts on the result text view, so nothing is scheduled if that view or the dialog is absent.
     * The delay is one second after the stars and two seconds after a timeout.
     */
    private fun delayedDismiss(time: Long = 1000) {
        recordAudioResultDialog?.run {
            findViewById<TextView>(R.id.textResult)?.postDelayed(finishStarResult, time)
        }
    }

    private fun startLoading() {
        val lottieView = recordAudioResultDialog?.findViewById<LottieAnimationView>(R.id.imageLoading) ?: return
        lottieView.setAnimation("result_loading.json")
        lottieView.repeatCount = LottieDrawable.INFINITE
        lottieView.repeatMode = LottieDrawable.RESTART
        lottieView.playAnimation()
        // The timeout is posted on the same view whose callbacks stopLoading removes.
        lottieView.postDelayed(loadTimeOut, 3000)
    }

    private fun stopLoading() {
        val lottieView = recordAudioResultDialog?.findViewById<LottieAnimationView>(R.id.imageLoading) ?: return
        lottieView.removeCallbacks(loadTimeOut)
        lottieView.cancelAnimation()
    }

    /**
     * Removing the pending dismiss keeps a manual dismiss from being followed by a second one.
     * Closing the dialog then triggers the dismiss listener set in bindStarCount.
     */
    fun dismiss() {
        //release animation
        starViews.forEach { it?.clearAnimation() }
        //remove finish runnable
        recordAudioResultDialog?.findViewById<TextView>(R.id.textResult)?.removeCallbacks(finishStarResult)
        //close dialog
        recordAudioResultDialog?.dismiss()
    }

    fun updateAddCoin(coin: Int?) {
        // A null or non-positive coin hides the coin text. Otherwise it overwrites the count set
        // by bindStarCount; for example, 5 shows "+5".
        if ((coin ?: 0) > 0) {
            recordAudioResultDialog?.findViewById<TextView>(R.id.textCoin)?.run {
                text = "+$coin"
            }
            recordAudioResultDialog?.findViewById<TextView>(R.id.textCoin)?.run {
                visibility = View.VISIBLE
            }
        } else {
            recordAudioResultDialog?.findViewById<TextView>(R.id.textCoin)?.run {
                visibility = View.GONE
            }
        }
    }

}
