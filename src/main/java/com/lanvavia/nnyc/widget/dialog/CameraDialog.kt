/*
 * Builds the content of a bottom sheet offering two capture choices and a cancel action, each of
 * which closes the sheet.
 */
package com.lanvavia.nnyc.widget.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import com.lanvavia.nnyc.R

import kotlinx.android.synthetic.main.dialog_camera_capture.view.*

/**
 * 底部展示照相拍照对话框
 */
class CameraDialog(context: Context) : AbsBottomDialog(context) {
    private lateinit var rootView: View

    override fun initContentView(): View {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_camera_capture, null)

        // Dismisses before invoking the handler, so the sheet is gone when the next screen opens.
        rootView.cameraTextView.setOnClickListener {
            dismiss()
            showCamera?.invoke()
        }

        rootView.captureTextView.setOnClickListener {
            dismiss()
            showCapture?.invoke()
        }

        rootView.cancelTextView.setOnClickListener { dismiss() }

        return rootView
    }

    // When null, tapping the option only closes the sheet.
    var showCamera: (() -> Unit)? = null

    var showCapture: (() -> Unit)? = null

}
