package com.lanvavia.nnyc.module.viewmodel

import android.arch.lifecycle.ViewModel
import com.lanvavia.nnyc.network.ApiService
import com.lanvavia.nnyc.utils.ToastUtils

/**
 * The spoken (read-aloud) questions of a custom word list: when they cannot be answered (no
 * recording), the server is told to skip them.
 */
class SpokenExerciseViewModel : ViewModel() {

    fun skipCustomRecordQuestions(wordListId: String) {
        ApiService.skipCustomRecordQuestions(wordListId).call()
            .onError { ToastUtils.show(it) }
    }
}
