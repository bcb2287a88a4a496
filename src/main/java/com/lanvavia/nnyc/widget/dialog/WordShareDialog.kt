/*
 * Shows a bottom sheet of share targets for an image given by URL. setImageUrl has to come before
 * the view is created, because onViewCreated starts loadImage at once, which downloads the bitmap
 * through Glide, saves it with ShareUtil and caches the saved path in localImagePath. Each share
 * button calls loadImage again, getting the cached path directly or waiting for the download, and
 * passes that path to ShareUtil. Only the first button's share reports back through shareListener,
 * which turns completion into shareCallback(true) and an error into shareCallback(false).
 */
package com.lanvavia.nnyc.widget.dialog

import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.common.extension.toDp
import com.lanvavia.nnyc.utils.ShareUtil
import com.lanvavia.nnyc.widget.textview.ShapeTextView
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

class WordShareDialog : DialogFragment() {
    private var localImagePath: String? = null
    private var imagePath: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomStyleDialog)
    }

    var shareCallback: ((isSuccess: Boolean) -> Unit)? = null

    override fun onStart() {
        super.onStart()
        // The window spans the full width, sits on the bottom edge and dims the content behind it
        // by 0.7.
        dialog.window?.apply {
            val params = attributes
            params?.width = ViewGroup.LayoutParams.MATCH_PARENT
            params?.height = toDp(96)
            params?.dimAmount = 0.7f
            attributes = params
            setGravity(Gravity.BOTTOM)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_word_test_share, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Preloads with no callback so the file is usually saved and cached before a share button
        // is tapped.
        loadImage()
        view.findViewById<ShapeTextView>(R.id.textShareQQ).setOnClickListener {
            // The host activity is read before dismiss(), since the share can run later from the
            // image callback, after the fragment has left its activity and activity would return
            // null.
            val hostActivity = activity
            loadImage {
                ShareUtil.shareImageToQQ(hostActivity, it, "", shareListener)
            }
            dismiss()
        }
        view.findViewById<ShapeTextView>(R.id.textShareWeixin).setOnClickListener {
            val hostActivity = activity
            loadImage {
                ShareUtil.shareImageToWechat(
                    hostActivity,
                    it, "", "",
                    R.drawable.image_share_place_holder
                )
            }
            dismiss()
        }

        view.findViewById<ShapeTextView>(R.id.textShareMoment).setOnClickListener {
            val hostActivity = activity
            loadImage {
                ShareUtil.shareImageToWechatMoment(
                    hostActivity,
                    it, "", "",
                    R.drawable.image_share_place_holder
                )
            }
            dismiss()
        }

    }

    // Uses the already saved local copy if there is one, otherwise downloads and saves the image first
    fun loadImage(callback: ((path: String) -> Unit)? = null) {
        // A null or blank cached path counts as absent, so when saving failed the next call
        // downloads again.
        if (!localImagePath.isNullOrBlank()) {
            callback?.invoke(localImagePath ?: "")
            return
        }
        // Glide is bound to the application context, so the load does not follow this fragment's
        // lifecycle and its result can still arrive after dismiss.
        Glide.with(appContext)
            .asBitmap()
            .load(imagePath)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    localImagePath = ShareUtil.saveBitmap(
                        resource
                    )
                    // When saveBitmap gives null, the callback receives an empty string.
                    callback?.invoke(localImagePath ?: "")
                }
            })
    }

    private var shareListener: IUiListener = object : IUiListener {
        override fun onComplete(p0: Any?) {
            shareCallback?.invoke(true)
        }

        // A cancelled share leaves shareCallback uncalled.
        override fun onCancel() {
        }

        override fun onError(p0: UiError?) {
            shareCallback?.invoke(false)
        }
    }

    /**
     * Returns this so the URL can be set in a chain right after construction.
     */
    fun setImageUrl(imagePath: String): WordShareDialog {
        this.imagePath = imagePath
        return this
    }
}
