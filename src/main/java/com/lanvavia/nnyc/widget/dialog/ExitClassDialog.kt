/*
 * Shows a full-width dialog anchored to the bottom that asks the user to confirm leaving a class.
 * Cancel only closes it, while exit closes it and then runs callBack. Window size and gravity are
 * applied in onCreate after setContentView, when the dialog is first shown.
 */
package com.lanvavia.nnyc.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.lanvavia.nnyc.R

/**
 * Description : 退出班级提醒的Dialog
 */
class ExitClassDialog(context: Context, private val callBack: () -> Unit) : Dialog(context, R.style.BottomDialogStyle) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_exit_class)
        initWindow()
        initView()
    }

    private fun initWindow() {
        val params = window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = params
        window?.setGravity(Gravity.BOTTOM)
    }

    private fun initView() {

        findViewById<TextView>(R.id.textCancel).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.textExit).setOnClickListener {
            // Dismissed first, so callBack runs with the dialog already closed.
            dismiss()
            callBack()
        }
    }

}
