/*
 * Shows a recording control that, once a recording is submitted, is swapped for a looping report
 * animation and then a success animation before it returns to its start state. Callers wire the
 * record button's listeners, call startReportAnimation when scoring begins and
 * playSuccessAnimation when it succeeds. The success path schedules AnimFinishRunnable, which
 * calls resetRecordPostView to bring the button back.
 */
package com.lanvavia.nnyc.module.study.fragment.spoke

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.widget.audio.AudioRecordButton

class RecordPostViewGroup(context: Context) : FrameLayout(context) {
    private val reportAnimation: AnimationDrawable
    private val reportSuccessAnimation: AnimationDrawable
    /**
     * Inflating with this as root attaches the layout and returns this group itself, so every
     * findViewById below searches this group's own children.
     */
    var recordPostView: View = LayoutInflater.from(context).inflate(R.layout.fragment_word_read_action, this)
    var onAnimFinishListener: AnimFinishRunnable = AnimFinishRunnable()
    init{
        reportAnimation = resources.getDrawable(R.drawable.animation_report) as AnimationDrawable
        reportSuccessAnimation = resources.getDrawable(R.drawable.animation_report_success) as AnimationDrawable
    }

    /**
     * Forwards the listener to the inflated AudioRecordButton, which must exist in
     * fragment_word_read_action or the lookup fails.
     */
    fun setAudioRequestPromissionListener(onRequestPromissionListener: AudioRecordButton.RequestPermissionListener){
        recordPostView.findViewById<AudioRecordButton>(R.id.audioRecordButton).setOnRequestPromissionListener(onRequestPromissionListener)

    }
    /**
     * 设置语音录制完成接口
     */
    fun setAudioFinishRecorderListener(audioFinishRecorderListener: AudioRecordButton.FinishRecorderListener){
        recordPostView.findViewById<AudioRecordButton>(R.id.audioRecordButton).setAudioFinishRecorderListener(audioFinishRecorderListener)
    }

    /**
     * 开始动画
     */
    fun startReportAnimation(){
        // The button is disabled as well as hidden, so no new recording can start while the report
        // animation runs.
        recordPostView.findViewById<AudioRecordButton>(R.id.audioRecordButton).isEnabled = false
        recordPostView.findViewById<AudioRecordButton>(R.id.audioRecordButton).visibility = View.INVISIBLE
        recordPostView.findViewById<ImageView>(R.id.reportImageView).visibility = View.VISIBLE
        recordPostView.findViewById<ImageView>(R.id.reportImageView).setBackgroundDrawable(reportAnimation)
        reportAnimation.start()
    }

    /**
     * 播放成功动画
     */
    fun playSuccessAnimation(){
        // The report frames are stopped before the image's background is swapped, so the two
        // animations do not run together.
        reportAnimation.stop()
        recordPostView.findViewById<ImageView>(R.id.reportImageView).visibility = View.VISIBLE
        recordPostView.findViewById<ImageView>(R.id.reportImageView).setBackgroundDrawable(reportSuccessAnimation)
        reportSuccessAnimation.start()
        // 累计成功动画总时长，播放完后重置
        var duration = 0
        // For example, three frames of 100 ms each give a 300 ms delay before the reset.
        for(i in 0 until reportSuccessAnimation.numberOfFrames){
            duration += reportSuccessAnimation.getDuration(i)
        }
        // A view that is not attached to a window has no Handler, so the reset runs at once and
        // the success animation is cut off.
        if (handler == null) {
            onAnimFinishListener.run()
        } else {
            handler?.postDelayed(onAnimFinishListener, duration.toLong())
        }
    }

    /**
     * 重置view
     */
    fun resetRecordPostView(){
        recordPostView.findViewById<AudioRecordButton>(R.id.audioRecordButton).isEnabled = true
        recordPostView.findViewById<AudioRecordButton>(R.id.audioRecordButton).visibility = View.VISIBLE
        recordPostView.findViewById<ImageView>(R.id.reportImageView).visibility = View.GONE
        reportSuccessAnimation.stop()
    }

    inner class AnimFinishRunnable:Runnable{
        override fun run() {
            resetRecordPostView()
        }
    }
}
