package com.lanvavia.nnyc.modulemanager

import api.ApiCall
import com.lanvavia.nnyc.data.remote.result.SetLearningBookResult
import com.lanvavia.nnyc.network.ApiService

/**
 * Calls other modules need without knowing their request layer.
 */
class ModuleCaller {

    /**
     * Makes bookId the learning book; onSuccess gets the server's answer. The returned call
     * takes the error callback.
     */
    fun setLearningBook(bookId: String, onSuccess: (SetLearningBookResult) -> Unit): ApiCall<SetLearningBookResult> {
        return ApiService.setLearningBook(bookId).call().onSuccess(onSuccess)
    }
}
