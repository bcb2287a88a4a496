/*
 * An area entry pairing a numeric id with its name, parsed by Gson.
 */
package com.lanvavia.nnyc.data.bean

import com.google.gson.annotations.SerializedName

data class AreaIdBean(
    @SerializedName("id")
    var id : Long = 0L,
    @SerializedName("name")
    var name:String = ""
)
