/*
 * Records the microphone while the button is held, using a MediaRecorder that exists only between
 * press and release. A press checks the permission and starts startRecord. The release, or a
 * cancelled gesture, runs stopRecord, which works out the duration, stops and releases the
 * recorder and reports the result. Detaching releases an active recorder without reporting
 * anything.
 */
package com.lanvavia.nnyc.widget.audio

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatButton
import android.util.AttributeSet
import android.view.MotionEvent
import java.io.File

/**
 * Hold-to-record button: pressing starts recording the microphone into an AAC file in the app's
 * cache dir, releasing stops it and hands the length in seconds and the file path to the
 * [FinishRecorderListener] (a null path when nothing was recorded). Without the record-audio
 * permission a press asks the [RequestPermissionListener] instead.
 */
class AudioRecordButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.support.v7.appcompat.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    interface RequestPermissionListener {
        fun onRequestPermission()
    }

    interface FinishRecorderListener {
        fun onRecordFinished(f: Float, file: String?)
    }

    private var permissionListener: RequestPermissionListener? = null
    private var finishListener: FinishRecorderListener? = null
    private var recorder: MediaRecorder? = null
    private var recordFile: File? = null
    /**
     * Wall-clock time at which recording started, used for the reported length.
     */
    private var startTime = 0L

    fun setOnRequestPromissionListener(listener: RequestPermissionListener?) {
        permissionListener = listener
    }

    fun setAudioFinishRecorderListener(listener: FinishRecorderListener?) {
        finishListener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // When disabled, the default button handling applies and nothing is recorded.
        if (!isEnabled) return super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionListener?.onRequestPermission()
                    // The gesture is still claimed, but no recorder exists, so its release reports
                    // nothing.
                    return true
                }
                isPressed = true
                startRecord()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isPressed = false
                // Only a press that actually started recording is reported; a failed start has
                // already reported.
                if (recorder != null) stopRecord()
            }
        }
        return true
    }

    private fun startRecord() {
        // The current time in the name gives each recording its own file.
        val file = File(context.cacheDir, "record_" + System.currentTimeMillis() + ".aac")
        val mediaRecorder = MediaRecorder()
        try {
            // MediaRecorder must be set up in this order (source, format, encoder, file, prepare,
            // start); any other order throws IllegalStateException.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mediaRecorder.setOutputFile(file.absolutePath)
            mediaRecorder.prepare()
            mediaRecorder.start()
        } catch (e: Exception) {
            mediaRecorder.release()
            // On a failed start the listener gets length 0 and a null path.
            finishListener?.onRecordFinished(0f, null)
            return
        }
        recorder = mediaRecorder
        recordFile = file
        startTime = System.currentTimeMillis()
    }

    private fun stopRecord() {
        // Example: a hold of 2350 ms is reported as 2.35 seconds.
        val seconds = (System.currentTimeMillis() - startTime) / 1000f
        var path: String? = recordFile?.absolutePath
        try {
            recorder?.stop()
        } catch (e: RuntimeException) {
            // stopped before any audio was captured
            recordFile?.delete()
            path = null
        }
        // The recorder is released on both paths, and the fields are cleared so the next press
        // starts fresh.
        recorder?.release()
        recorder = null
        recordFile = null
        finishListener?.onRecordFinished(seconds, path)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // An active recording is dropped here without calling the finish listener.
        recorder?.release()
        recorder = null
    }
}
