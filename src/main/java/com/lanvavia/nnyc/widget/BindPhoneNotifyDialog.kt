/*
 * Shows a notice dialog whose text is parsed as HTML and whose single button runs a stored click
 * listener; the view is built in onCreate, so the message and listener need their values before
 * the dialog is first shown.
 */
package com.lanvavia.nnyc.widget

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatDialog
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.lanvavia.nnyc.R

class BindPhoneNotifyDialog protected constructor(context: Context) : AppCompatDialog(context) {

    private var message: String? = null

    private var clickListener: View.OnClickListener? = null

    private lateinit var rootView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_phone_hasbookalready, null)
        rootView.findViewById<TextView>(R.id.phoneHasBookText).also {
            // Html.fromHtml turns markup in the message into styled text.
            it.text = Html.fromHtml(message)
        }
        rootView.findViewById<Button>(R.id.phoneHasBookButton).also {
            it.setOnClickListener(clickListener)
        }
        super.setContentView(rootView)
    }

}
