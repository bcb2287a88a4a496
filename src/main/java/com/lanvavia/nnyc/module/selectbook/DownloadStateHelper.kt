package com.lanvavia.nnyc.module.selectbook

import android.view.View
import android.widget.TextView
import com.lanvavia.nnyc.R

/**
 * The header book's download views in the older book manager.
 */
class DownloadStateHelper {
    companion object {
        /** Shows the progress overlay while downloading; hides it otherwise. */
        fun setBackgroundVisible(visible: Boolean, background: View?) {
            background?.visibility = if (visible) View.VISIBLE else View.GONE
        }

        /**
         * 1 downloading, 2 downloaded, 3 still to download (the text then acts as the download
         * button).
         */
        fun setDownloadState(state: Int, textView: TextView?) {
            textView ?: return
            when (state) {
                1 -> textView.setText(R.string.manageBookDownloading)
                2 -> textView.setText(R.string.manageBookDownloaded)
                3 -> textView.setText(R.string.manageBookNeedDownload)
            }
            textView.isEnabled = state == 3
        }
    }
}
