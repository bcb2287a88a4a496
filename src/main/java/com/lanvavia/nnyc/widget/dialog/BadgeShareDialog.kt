/*
 * Builds its content in code: a centred 18sp title with the badge name, stacked above the shared
 * dialog_share layout. The title is read from badge only when the content is built, so setBadge
 * has to come before that; a later call leaves the shown name unchanged. shareListener is read at
 * tap time instead, so it only needs to be set before a target is tapped.
 */
package com.lanvavia.nnyc.widget.dialog

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatDialog
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.remote.result.data.ConfigData
import com.renrilin.util.NetworkUtils
import com.lanvavia.nnyc.utils.ToastUtils
import com.lanvavia.nnyc.widget.ShareDialog

/**
 * A badge just earned (its name) over the share targets of ShareDialog (WeChat, moments, QQ); a
 * target tap hands over to the share listener and closes the dialog.
 */
class BadgeShareDialog(context: Context?) : AppCompatDialog(context, R.style.ShareDialogStyle) {

    private var badge: ConfigData.BadgeItem? = null

    private var shareListener: ShareDialog.ShareListener? = null

    fun setBadge(badge: ConfigData.BadgeItem?) {
        this.badge = badge
    }

    fun setShareListener(listener: ShareDialog.ShareListener?) {
        shareListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        content.addView(TextView(context).apply {
            gravity = Gravity.CENTER
            textSize = 18f
            // A null badge or a null name gives an empty title.
            text = badge?.badgeName ?: ""
        })
        // Passing content as the parent with attach false gives the inflated layout LinearLayout
        // params without adding it twice.
        content.addView(LayoutInflater.from(context).inflate(R.layout.dialog_share, content, false))
        // The findViewById lookups below only find the share targets once this content is set.
        super.setContentView(content)
        bindTarget(R.id.shareWachatLayout) { it.shareToWeChat("") }
        bindTarget(R.id.shareFriendLayout) { it.shareToFriend("") }
        bindTarget(R.id.shareQQLayout) { it.shareToQQ("") }
        // A layout without this button leaves findViewById returning null, and nothing gets bound.
        findViewById<Button>(R.id.shareCancelButton)?.setOnClickListener { dismiss() }
    }

    /**
     * On a tap, a missing listener only closes the dialog. With a listener, an offline device gets
     * the network-error toast and no share. Every tap ends by dismissing.
     */
    private fun bindTarget(id: Int, share: (ShareDialog.ShareListener) -> Unit) {
        findViewById<LinearLayout>(id)?.setOnClickListener {
            shareListener?.let {
                if (NetworkUtils.isConnected()) share(it) else ToastUtils.show(context.getString(R.string.errorNetWork))
            }
            dismiss()
        }
    }
}
