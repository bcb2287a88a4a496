/*
 * Bottom-anchored dialog base in which subclasses supply the content through initContentView,
 * which onCreate installs. The window is then stretched to full width and content height with the
 * sheet animation, and show pins it to the bottom before displaying and reporting to the VdsAgent.
 */
package com.lanvavia.nnyc.widget.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatDialog
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import com.lanvavia.nnyc.R
import com.growingio.android.sdk.autoburry.VdsAgent

/**
 * @ClassName AbsBottomDialog
 */
abstract class AbsBottomDialog(context: Context) : AppCompatDialog(context, R.style.BottomDialogStyle) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The subclass's view is built only when the dialog is first created, not at construction.
        setContentView(initContentView())

        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        window.attributes = window.attributes
                .apply { windowAnimations = R.style.ActionSheetDialogAnimation }
    }

    abstract fun initContentView(): View

    @SuppressLint("ResourceType")
    override fun show() {
        // Gravity and animation are set again on every show, not just in onCreate.
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        super.show()
        VdsAgent.showDialog(this)
    }
}
