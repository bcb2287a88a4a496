package com.lanvavia.nnyc.module.review

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.widget.dialog.CommonDialog

/**
 * Shown from the review tab when the server does not allow a smart review yet
 * (is_can_artificial_review != 1): there are no learned words due for review.
 */
class NoSmartReviewDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // CommonDialog.Builder gives null only without a context; fall back to a plain dialog.
        return CommonDialog.Builder(context)
            .setTitle(getString(R.string.stringWarnTitle))
            .setContentText("暂时没有需要智能复习的单词，先去学习新单词吧")
            .setPositiveButton("我知道了", DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            })
            .create() ?: super.onCreateDialog(savedInstanceState)
    }
}
