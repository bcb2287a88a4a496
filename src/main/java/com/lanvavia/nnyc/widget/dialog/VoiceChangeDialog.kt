/*
 * Bottom dialog offering a choice between a UK and a US voice. It reuses the camera/capture layout
 * and relabels its two option rows with voice strings. Each option dismisses the dialog and then
 * calls its optional callback, selectUk or selectUs, while cancel only dismisses.
 */
package com.lanvavia.nnyc.widget.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.lanvavia.nnyc.R

class VoiceChangeDialog(context: Context) : AbsBottomDialog(context) {
    @SuppressLint("InflateParams")
    override fun initContentView(): View {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_camera_capture, null)
        rootView.findViewById<TextView>(R.id.cameraTextView).text = context.getString(R.string.UKVoice)
        rootView.findViewById<TextView>(R.id.captureTextView).text = context.getString(R.string.USVoice)
        rootView.findViewById<TextView>(R.id.cameraTextView).setOnClickListener {
            dismiss()
            selectUk?.invoke()

        }
        rootView.findViewById<TextView>(R.id.captureTextView)
            .setOnClickListener {
                dismiss()
                selectUs?.invoke()
            }
        rootView.findViewById<TextView>(R.id.cancelTextView)
            .setOnClickListener { dismiss() }
        return rootView
    }

    private lateinit var rootView: View
    /**
     * If left null, the matching option just closes the dialog.
     */
    var selectUk: (() -> Unit)? = null
    var selectUs: (() -> Unit)? = null
}
