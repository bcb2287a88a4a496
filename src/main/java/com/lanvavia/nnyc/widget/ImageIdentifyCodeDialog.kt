package com.lanvavia.nnyc.widget

import android.app.Dialog
import android.content.Context
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.lanvavia.nnyc.R

/**
 * Asks for the image (captcha) code before an SMS code is sent: the code image, an input box and
 * an OK button. The host handles the clicks and watches the input.
 */
class ImageIdentifyCodeDialog(context: Context) : Dialog(context) {

    init {
        setContentView(R.layout.dialog_image_identify_code)
    }

    /**
     * The click listener gets taps on the input box, the image (reload) and OK; the watcher sees
     * the typed code.
     */
    fun setListeners(clickListener: View.OnClickListener?, watcher: TextWatcher?) {
        val codeEditText = findViewById<EditText>(R.id.smsIdentifyCodeEditText)
        codeEditText.setOnClickListener(clickListener)
        watcher?.let { codeEditText.addTextChangedListener(it) }
        findViewById<ImageView>(R.id.smsIdentifyCodeImageView).setOnClickListener(clickListener)
        findViewById<TextView>(R.id.smsOkTextView).setOnClickListener(clickListener)
    }
}
