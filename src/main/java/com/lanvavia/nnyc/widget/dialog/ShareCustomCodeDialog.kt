/*
 * Shows a bottom sheet that lets the user share a code string to WeChat or QQ, or copy it to the
 * clipboard. The code goes into the fragment arguments through newInstance and is read back in
 * onCreateView, which shows it and wires one click listener to all six action views. The two share
 * actions run only when the network is available and hand the code to shareToWeChat or shareToQq
 * as plain text. The copy action shows a success panel and dismisses the sheet after one second.
 */
package com.lanvavia.nnyc.widget.dialog

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.BottomSheetDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.utils.ToastUtils
import com.renrilin.util.NetworkUtils

class ShareCustomCodeDialog : BottomSheetDialogFragment() {

    companion object {
        private const val ARG_CODE = "code"

        public fun getCodeKey() = ARG_CODE

        /**
         * Stores the code in the arguments bundle under the same key that onCreateView reads, so
         * it is still there when the fragment is rebuilt from its arguments.
         */
        fun newInstance(code: String) =
            ShareCustomCodeDialog().apply {
                arguments = Bundle().apply {
                    putString(getCodeKey(), code)
                }
            }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var code: String? = null

        // With no arguments, code stays null: the content text is set to null and null is passed
        // on as the share or clipboard text.
        arguments?.run {
            code = getString(ARG_CODE)
        }

        val rootView = inflater.inflate(R.layout.fragment_dialog_custom_word_share_code, container, false)

        // One listener serves all six views; the when compares the clicked view with views looked
        // up again at click time, and any view that is neither the WeChat nor the QQ pair falls to
        // the copy branch.
        val onClickListener = View.OnClickListener {
            when (it) {
                rootView.findViewById<ImageView>(R.id.dialogShareWX),
                rootView.findViewById<TextView>(R.id.dialogShareWXTextView) -> {
                    // When offline, a network error toast is shown and no share intent is started.
                    if (NetworkUtils.NetworkStatus.isAvailable()) {
                        //分享到微信
                        shareToWeChat(code)
                    } else {
                        ToastUtils.show(R.string.errorNetWork)
                    }
                }

                rootView.findViewById<ImageView>(R.id.dialogShareQQ),
                rootView.findViewById<TextView>(R.id.dialogShareQQTextView) -> {
                    if (NetworkUtils.NetworkStatus.isAvailable()) {
                        //分享QQ
                        shareToQq(code)
                    } else {
                        ToastUtils.show(R.string.errorNetWork)
                    }
                }

                else -> {
                    //复制分享码，一秒后消失
                    //获取剪贴板管理器：
                    val clipData = ClipData.newPlainText("text", code)
                    val cm: ClipboardManager? = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    cm?.primaryClip = clipData

                    // The copy branch swaps panels, hiding the share layout and showing the
                    // success layout, which repeats the copied code.
                    val  copyDialogContentTextView = rootView.findViewById<TextView>(R.id.copyDialogContentTextView)
                    copyDialogContentTextView?.text = code
                    val  success = rootView.findViewById<ConstraintLayout>(R.id.successCopyCode)
                    success?.visibility = View.VISIBLE
                    val  layout = rootView.findViewById<ConstraintLayout>(R.id.shareCode)
                    layout?.visibility = View.GONE

                    // dismissAllowingStateLoss is used because the delayed call may run after the
                    // state has been saved, when a plain dismiss would throw.
                    rootView.postDelayed({
                        dismissAllowingStateLoss()
                    }, 1000)
                }
            }
        }

        rootView.findViewById<ImageView>(R.id.dialogShareWX)?.setOnClickListener(onClickListener)
        rootView.findViewById<TextView>(R.id.dialogShareWXTextView)?.setOnClickListener(onClickListener)
        rootView.findViewById<ImageView>(R.id.dialogShareQQ)?.setOnClickListener(onClickListener)
        rootView.findViewById<TextView>(R.id.dialogShareQQTextView)?.setOnClickListener(onClickListener)
        rootView.findViewById<ImageView>(R.id.dialogShareCode)?.setOnClickListener(onClickListener)
        rootView.findViewById<TextView>(R.id.dialogShareCodeTextView)?.setOnClickListener(onClickListener)

        rootView.findViewById<TextView>(R.id.dialogContentTextView)?.text = code

        return rootView
    }

    /**
     * Builds an explicit ACTION_SEND text intent for one QQ activity; if it cannot be started, the
     * exception is caught and printed, and nothing else happens.
     */
    fun shareToQq(code: String?) {
        val intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, code)
            type = "text/plain"
            setPackage("com.tencent.mobileqq")
            setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity")
        }
        try {
            context?.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Like shareToQq, but targets a WeChat activity by class name only; failures to start it are
     * caught and printed.
     */
    fun shareToWeChat(code: String?) {
        val intent = Intent()
        intent.setClassName(
            "com.tencent.mm",
            "com.tencent.mm.ui.tools.ShareImgUI"
        )

        intent.action = Intent.ACTION_SEND
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, code)


        try {
            context?.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
