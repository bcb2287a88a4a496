/*
 * Upload response whose only content is an optional user_setup object holding an avatar string;
 * either level may be null.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

data class FileUploadData(
    @SerializedName("user_setup")
    val userSetup: UserSetup? = null
) : BaseTaskData() {
    data class UserSetup (
        @SerializedName("avatar")
        val avatar: String? = null
    )
}
