/*
 * An image view that, when tapped, stops any current playback and plays audio from its stored URL
 * through AudioPlayHelper, pulsing its own opacity while the sound plays. setAudioUrl must be
 * called first, or a tap with a null URL only stops playback and the pulse. The helper's callbacks
 * drive animStart and animEnd and are passed on to an optional caller callback, with an error
 * reported to that caller as end.
 */
package com.lanvavia.nnyc.widget

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.lanvavia.nnyc.helper.AudioPlayCallBack
import com.lanvavia.nnyc.helper.AudioPlayHelper
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

/**
 *  点击展示一个赋值的动画
 */
class CircularImageView(context: Context?, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    // audio的URL
    private var audioUrl: String? = null

    // 控制动画属性
    private var alphaAnimation: AlphaAnimation? = null
    /**
     * Length in milliseconds of one fade from full opacity to 40%; with an infinite repeat count
     * the fade loops until animEnd cancels it.
     */
    private var TIME: Long = 400

    init {
        setOnClickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(v: View) {
                // Reports the tap to the GrowingIO agent before starting playback.
                VdsAgent.onClick(this, v)
                autoStartAnim()
            }
        })
    }

    /**
     * 设置audio 的url
     */
    fun setAudioUrl(audioUrl: String?) {
        this.audioUrl = audioUrl
    }

    /**
     * 自动播放
     */
    fun autoStartAnim(playCallBack: AudioPlayCallBack? = null) {
        // Stopping first ends this view's pulse and the helper's playback before a new clip is
        // requested.
        stopAudio()
        audioUrl?.run {
            AudioPlayHelper.playNetwork(this, object : AudioPlayCallBack {
                override fun idle() {
                    super.idle()
                }

                override fun start() {
                    animStart()
                    playCallBack?.start()
                }

                override fun end() {
                    animEnd()
                    playCallBack?.end()
                }

                // An error ends the pulse like a normal end, and the caller's callback receives
                // end, never error.
                override fun error() {
                    super.error()
                    animEnd()
                    playCallBack?.end()
                }
            })
        }
    }

    /**
     * 停止音频播放
     */
    fun stopAudio() {
        animEnd()
        AudioPlayHelper.stop()
    }


    /**
     * 开始播放的图标动画
     */
    private fun animStart() {
        // The animation object is created on the first start and reused by later starts.
        if (null == alphaAnimation) {
            alphaAnimation = AlphaAnimation(1.0f, 0.4f)
        }
        alphaAnimation?.repeatCount = Animation.INFINITE
        alphaAnimation?.duration = TIME
        startAnimation(alphaAnimation)
    }

    /**
     * 音频停止 ，动画结束
     */
    fun animEnd() {
        // Cancelling and then clearing the animation detaches it from the view, so the view is
        // drawn at full opacity again.
        alphaAnimation?.cancel()
        clearAnimation()
    }
}
