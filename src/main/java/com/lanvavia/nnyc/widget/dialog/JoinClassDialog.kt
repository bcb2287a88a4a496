/*
 * Shows a centered, fixed-size dialog for entering a class or homework code, opened with the soft
 * keyboard visible. The OK button trims the text and shows a toast, keeping the dialog open, when
 * the text is empty or is neither all letters nor all digits by StringUtil's checks. Otherwise it
 * passes the code to callBack and dismisses the dialog.
 */
package com.lanvavia.nnyc.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.extension.getDimenIntValue
import com.lanvavia.nnyc.utils.PopupUtils
import com.lanvavia.nnyc.utils.StringUtil
import com.lanvavia.nnyc.widget.edittext.WithDeleteEditText
import com.lanvavia.nnyc.widget.textview.ShapeTextView

class JoinClassDialog(context: Context, private val callBack: (classCode:String) -> Unit) : Dialog(context, R.style.BottomDialogStyle) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_join_class)
        initWindow()
        initView()
    }

    private fun initWindow() {
        val params = window?.attributes
        params?.width = getDimenIntValue(R.dimen.dp_318)
        params?.height = getDimenIntValue(R.dimen.dp_224)
        window?.attributes = params
        window?.setGravity(Gravity.CENTER)
        // A resource id of 0 sets no animation for showing and hiding this window.
        window?.setWindowAnimations(0)

        //弹出软键盘
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    private fun initView() {

        findViewById<ShapeTextView>(R.id.textViewCancel).setOnClickListener {
            dismiss()
        }

        findViewById<ShapeTextView>(R.id.textViewOk).setOnClickListener {
            val _textView = findViewById<WithDeleteEditText>(R.id.editTextClassCode).text.toString().trim()
            if (_textView.isNotEmpty()) {
                // Passing either check is enough, and the code is sent already trimmed.
                if (StringUtil.isAlphabet(_textView) || StringUtil.isNumber(_textView)) {
                    callBack(_textView)
                    dismiss()
                } else {
                    PopupUtils.showToast("班级码或作业码错误，请重新输入")
                }
            } else {
                PopupUtils.showToast("请输入班级号或作业码")
            }
        }


    }

}
