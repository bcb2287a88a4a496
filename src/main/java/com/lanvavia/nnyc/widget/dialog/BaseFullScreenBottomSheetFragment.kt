/*
 * Bottom-sheet fragment whose sheet fills the real window height less topOffset and opens fully
 * expanded. onCreateDialog supplies a transparent-styled BottomSheetDialog. onStart, on its first
 * pass only, blocks outside-touch cancel, swallows Back, sizes the sheet and attaches a callback
 * that dismisses the fragment once the sheet is hidden. The behavior field marks that setup as
 * done, and onDestroyView clears its callback.
 */
package com.lanvavia.nnyc.widget.dialog

import android.app.Dialog
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.support.design.widget.BottomSheetDialogFragment
import android.support.design.widget.CoordinatorLayout
import android.support.v4.app.FragmentManager
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.helper.ScreenHelper

/**
 * @ClassName BaseFullScreenBottomSheetFragment
 */
open class BaseFullScreenBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Pixels left uncovered at the top, read only during the first onStart. For example, a window
     * height of 2000 with an offset of 200 gives a sheet height of 1800.
     */
    var topOffset: Int = 0

    var behavior: BottomSheetBehavior<FrameLayout>? = null
        private set

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return if (context == null) {
            super.onCreateDialog(savedInstanceState)
        } else BottomSheetDialog(context!!, R.style.TransparentBottomSheetStyle)
    }

    override fun onStart() {
        super.onStart()
        // Later onStart calls, such as after returning from the background, skip setup because
        // behavior is already set.
        if (behavior != null)
            return

        val dialog = dialog as BottomSheetDialog
        dialog.setCanceledOnTouchOutside(false)
        // The listener returns true for Back on both down and up events, so Back never closes the
        // sheet.
        dialog.setOnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK
        }

        val bottomSheet = dialog.delegate.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        bottomSheet?.let {
            val lp = bottomSheet.layoutParams as CoordinatorLayout.LayoutParams
            lp.height = ScreenHelper.getRealWindowHeight(dialog) - topOffset
            behavior = BottomSheetBehavior.from(bottomSheet)
            behavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN)
                        // Allowing state loss lets a swipe-to-hide dismiss even after the host's
                        // state has been saved.
                        this@BaseFullScreenBottomSheetFragment.dismissAllowingStateLoss()
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }
            })
            behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun show(manager: FragmentManager, tag: String) {
        // Does not show the sheet
    }
    override fun onDestroyView() {
        super.onDestroyView()
        behavior?.setBottomSheetCallback(null)
    }
}
