/*
 * Bottom dialog that shows a review plan's share code and lets the user pass it on. newInstance
 * stores the code in the fragment arguments and onCreate reads it back, so the code survives
 * re-creation. onViewCreated then fills the text and wires the buttons, and onStart stretches the
 * window to screen width at the bottom.
 */
package com.lanvavia.nnyc.module.review

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.helper.OpenOtherAppHelper
import com.lanvavia.nnyc.helper.ScreenHelper
import com.lanvavia.nnyc.utils.PopupUtils
import com.lanvavia.nnyc.utils.ShareUtil
import com.lanvavia.nnyc.widget.textview.ShapeTextView

class ShareReviewPlanDialog:DialogFragment() {

    private var shareCode: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_share_review_plan,container,false)
    }

    companion object{
        /**
         * Use this rather than the constructor, since the code is only read from the arguments
         * under this key.
         */
        fun newInstance(shareCode: String?): ShareReviewPlanDialog{
            return ShareReviewPlanDialog().apply {
                arguments = Bundle().apply {
                    putString("review_plan_share_code",shareCode)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shareCode = arguments?.getString("review_plan_share_code")
        setStyle(DialogFragment.STYLE_NORMAL,R.style.BottomDialogStyle)
    }

    /**
     * Window attributes are set here, not in onCreate, because the dialog window exists only once
     * the dialog is built. This runs on every start.
     */
    override fun onStart() {
        super.onStart()
        initWindow()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindShareCode()
        bindClickAction()
    }

    private fun initWindow(){
        dialog?.window?.attributes?.also {
            it.width = ScreenHelper.screenWidth
        }
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    private fun bindShareCode(){
        // Relies on the view from onCreateView, so it may only be called from onViewCreated or
        // later.
        view!!.findViewById<ShapeTextView>(R.id.textViewShareCode).text = shareCode
    }

    private fun bindClickAction(){
        // QQ gets no text directly: the code is copied to the clipboard first, then QQ is opened
        // so the user can paste it.
        view!!.findViewById<ShapeTextView>(R.id.textViewShareToQQ).setOnClickListener {
            copyShareCode()
            OpenOtherAppHelper.openQQ(context)
            dismiss()
        }

        view!!.findViewById<ShapeTextView>(R.id.textViewShareToWeChat).setOnClickListener {
            // WeChat receives the code as shared text, so nothing is copied here.
            ShareUtil.shareTextToWechat(context,shareCode)
            dismiss()
        }

        view!!.findViewById<ImageView>(R.id.imageViewClose).setOnClickListener {
            dismiss()
        }
    }


    private fun copyShareCode(){
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Replaces the clipboard's current content with the code as plain text labelled "code".
        clipboard.setPrimaryClip(ClipData.newPlainText("code",shareCode))
        PopupUtils.showToast(getString(R.string.has_copy_code))
    }
}
