/*
 * Holds the check-update response data, parsed from the JSON keys flag, force_flag, url, content
 * and last_version. The updateFlag getter folds these into one UpdateFlagData, turning each int
 * flag into a Boolean where only 1 counts as true.
 */
package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.BaseData
import com.lanvavia.nnyc.base.result.DataResult
import com.google.gson.annotations.SerializedName

/**
 * @Description: 检查更新返回结果
 */
class CheckUpdateResult : DataResult<CheckUpdateResult.UpdateData>() {

    class UpdateData : BaseData() {
        /* 是否有新版本：1 有 */
        @SerializedName("flag")
        var flag: Int = 0

        /* 是否强制更新：1 是 */
        @SerializedName("force_flag")
        var forceFlag: Int = 0

        @SerializedName("url")
        var url: String? = null

        @SerializedName("content")
        var content: String? = null

        @SerializedName("last_version")
        var lastVersion: String? = null

        /**
         * The update state in one value, built from the fields above.
         */
        val updateFlag: UpdateFlagData?
            get() = UpdateFlagData(flag == 1, forceFlag == 1, url, content, lastVersion)

        /**
         * A new value is built on every read of updateFlag, so it follows later changes to the
         * fields. For example, flag 1 and force_flag 0 give hasUpdate true and isForce false,
         * while flag 2 gives hasUpdate false.
         */
        data class UpdateFlagData(
            val hasUpdate: Boolean,
            val isForce: Boolean,
            val url: String?,
            val content: String?,
            val lastVersion: String?
        ) : BaseData()
    }
}
