package com.lanvavia.nnyc.module.wordunit.downloadresource

import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.util.Pair

/**
 * Book resource downloads of the older book manager: progress, pause and completion, each keyed by
 * the position (-1 for the header book, else the list row).
 */
class DownLoadResourceViewModel : ViewModel() {

    val progressLiveData = MutableLiveData<DownloadState>()

    /** (position, true) when a download was paused. */
    val pauseLiveData = MutableLiveData<Pair<Int, Boolean>>()

    /** (position, success); a success arrives once the download record is saved. */
    val completeLiveData = MediatorLiveData<Pair<Int, Boolean>>()

    /** [progress] is a percentage, 0 to 100. */
    class DownloadState(val position: Int, val progress: Float)
}
