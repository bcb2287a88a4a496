/*
 * Wraps a userShareConfig object whose two credit amounts arrive as nullable strings, which Gson
 * parses into the nested ShareCreditItem.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

data class ShareCreditConfigData(
    @SerializedName("userShareConfig") var userShareConfig: ShareCreditItem
) {
    data class ShareCreditItem(
        @SerializedName("momentsShareCredits") var momentsShareCredits: String?,
        @SerializedName("shareCredits") var shareCredits: String?
    )
}
