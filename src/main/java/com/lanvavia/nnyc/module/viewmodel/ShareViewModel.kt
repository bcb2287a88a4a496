/*
 * Fetches the same learn share endpoint for three uses and keeps each result in its own LiveData.
 * These are the home share info, the round's learn share, and a badge share built from the learn
 * share's title and url plus the given badge. Each call sends its own request. A result without
 * data is dropped, and failures are handed to showFailureToast.
 */
package com.lanvavia.nnyc.module.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import api.ApiExecutor
import api.GetRequest
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.common.extension.showFailureToast
import com.lanvavia.nnyc.data.remote.result.data.BadgeShareData
import com.lanvavia.nnyc.data.remote.result.data.ConfigData
import com.lanvavia.nnyc.data.remote.result.data.LearnShareData
import com.lanvavia.nnyc.data.remote.result.data.ShareConfigData
import com.renrilin.library.api.json.type.JsonToken

/**
 * The share contents of the older home and study-finish screens: the home page's share info, the
 * learn share of a finished round, and a badge's share (the learn share's title and link with the
 * badge).
 */
class ShareViewModel : ViewModel() {

    val shareInfo = MutableLiveData<LearnShareData.ShareInfo>()

    val learnShareLiveData: MutableLiveData<LearnShareData.LearnShareItem>? = MutableLiveData()

    val badgeShareLiveData = MutableLiveData<BadgeShareData>()

    private fun loadShareData(callback: (LearnShareData) -> Unit) {
        ApiExecutor.executeOnAsync<DataResult<LearnShareData>>(GetRequest<DataResult<LearnShareData>>(LEARN_SHARE_INFO),
                object : JsonToken<DataResult<LearnShareData>>() {}.type).successCallback {
            // Callbacks run only when the response carries data, so otherwise the LiveData keeps
            // its old value.
            it.data?.let(callback)
        }.showFailureToast()
    }

    fun fetchShareInfo() {
        loadShareData { shareInfo.value = it.shareInfo }
    }

    fun loadLearnShareData() {
        loadShareData { learnShareLiveData?.value = it.learnShare }
    }

    fun loadBadgeShareData(item: ConfigData.BadgeItem) {
        loadShareData {
            // Without a learn share the badge share is still posted, with a null share and the
            // badge.
            val share = it.learnShare?.let { learn -> ShareConfigData.Share(learn.title, learn.url) }
            badgeShareLiveData.value = BadgeShareData(share, item)
        }
    }

    companion object {
        private const val LEARN_SHARE_INFO = "/api/v1/learn/shareinfo"
    }
}
