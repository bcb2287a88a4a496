/*
 * Builds a simple alert dialog with a title, a message and one button, inflating its layout as
 * soon as the object is built so setTexts and setCancelListener can be chained before show(). Each
 * listener set on the button is wrapped in DismissClickListener, so a press runs the caller's
 * listener, if any, and then closes the dialog.
 */
package com.lanvavia.nnyc.widget

import android.content.Context
import android.support.v7.app.AppCompatDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.lanvavia.nnyc.R

class AlertDialog(context: Context) : AppCompatDialog(context, R.style.CustomStyleDialog) {
    lateinit var rootView: View

    init {
        // Runs in init rather than onCreate, so rootView exists before the caller's setters run.
        inflateContent()
    }


    // <editor-fold desc="初始化">

    private fun inflateContent() {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null)
        super.setContentView(rootView)
        // Installs a default handler so the button dismisses the dialog even when the caller sets
        // no listener; a later call replaces it.
        setCancelListener(null)
    }

    // </editor-fold>


    // <editor-fold desc="文字">

    fun setTexts(title: String, content: String, button: String): AlertDialog {
        rootView.findViewById<TextView>(R.id.titleTextView).also {
            it.text = title
        }
        rootView.findViewById<TextView>(R.id.contentTextView).also {
            it.text = content
        }
        rootView.findViewById<Button>(R.id.cancelDialogButton).also {
            it.text = button
        }
        return this
    }

    // </editor-fold>


    // <editor-fold desc="取消">

    fun setCancelListener(listener: View.OnClickListener?): AlertDialog {
        rootView.findViewById<Button>(R.id.cancelDialogButton).also {
            it.setOnClickListener(DismissClickListener(listener))
        }
        return this
    }

    inner class DismissClickListener(private val listener: View.OnClickListener?) : View.OnClickListener {
        override fun onClick(view: View?) {
            listener?.onClick(view)
            dismiss()
        }

    }

    // </editor-fold>


}
