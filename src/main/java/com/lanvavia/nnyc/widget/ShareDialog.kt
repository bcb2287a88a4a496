/*
 * Share sheet offering WeChat, friend and QQ targets plus a cancel button, wired up in onCreate.
 * Each target checks the network first: when connected it calls the matching ShareListener method,
 * otherwise it shows a network error toast. Every button closes the dialog after handling its
 * click, and with no listener set the target buttons only close it.
 */
package com.lanvavia.nnyc.widget

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatDialog
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.utils.ToastUtils
import com.renrilin.util.NetworkUtils

class ShareDialog(context: Context?) : AppCompatDialog(context, R.style.ShareDialogStyle) {

    /**
     * Read at click time, so it may be assigned before or after show() as long as it is set before
     * a target is clicked.
     */
    var shareListener: ShareListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listeners are bound right after setContentView because findViewById needs the
        // inflated layout.
        super.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_share, null))
        bindClickListeners()
    }


    // <editor-fold desc="分享监听">

    private fun bindClickListeners() {
        findViewById<LinearLayout>(R.id.shareWachatLayout)!!.also {
            it.setOnClickListener {
                shareListener?.also { shareListener ->
                    if (NetworkUtils.isConnected()) {
                        shareListener.shareToWeChat("")
                    } else {
                        ToastUtils.show(context.getString(R.string.errorNetWork))
                    }
                }
                // Runs outside the listener check, so the dialog closes whether or not anything
                // was shared.
                dismiss()
            }
        }
        findViewById<LinearLayout>(R.id.shareFriendLayout)!!.also {
            it.setOnClickListener {
                shareListener?.also { shareListener ->
                    if (NetworkUtils.isConnected()) {
                        shareListener.shareToFriend("")
                    } else {
                        ToastUtils.show(context.getString(R.string.errorNetWork))
                    }
                }
                dismiss()
            }
        }
        findViewById<LinearLayout>(R.id.shareQQLayout)!!.also {
            it.setOnClickListener {
                shareListener?.also { shareListener ->
                    if (NetworkUtils.isConnected()) {
                        shareListener.shareToQQ("")
                    } else {
                        ToastUtils.show(context.getString(R.string.errorNetWork))
                    }
                }
                dismiss()
            }
        }
        findViewById<Button>(R.id.shareCancelButton)!!.also {
            it.setOnClickListener {
                dismiss()
            }
        }
    }

    /**
     * Implemented by the caller to perform the actual share for each target.
     */
    interface ShareListener {

        fun shareToWeChat(content: String)

        fun shareToFriend(content: String)

        fun shareToQQ(content: String)

    }

    // </editor-fold>

}
