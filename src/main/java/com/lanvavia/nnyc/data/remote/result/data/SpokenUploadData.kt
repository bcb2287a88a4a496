/*
 * Spoken upload response holding only a token nested under the speechx key. Both the wrapper and
 * the token may be null.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

data class SpokenUploadData(@SerializedName("speechx")
                            val speechx: UploadDetail? = null) : BaseTaskData() {

    data class UploadDetail(@SerializedName("token")
                            val token: String? = null) : BaseData()

}
