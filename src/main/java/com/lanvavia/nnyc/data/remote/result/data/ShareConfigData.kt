/*
 * Share settings with a title and a URL, both nullable. title returns shareTitle unchanged, and
 * the whole share object may itself be null.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

data class ShareConfigData(@SerializedName("share") val share: Share? = null) : BaseTaskData() {

    data class Share(@SerializedName("shareTitle") val shareTitle: String? = null,
                     @SerializedName("shareUrl") val shareUrl: String? = null) : BaseData() {
        val title: String?
            get() = shareTitle
    }
}
