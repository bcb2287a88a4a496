/*
 * Gson model of the user_info object inside LoginResult; its uuid repeats the key that LoginResult
 * reads into userId.
 */
package com.lanvavia.nnyc.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin adds a no-arg constructor and keys missing from the
 * JSON keep these defaults: empty strings, null uid.
 */
data class UserInfo(
    @SerializedName("area")
    var area: String? = "",
    @SerializedName("avatar")
    var avatar: String? = "",
    @SerializedName("birthday")
    var birthday: String? = "",
    @SerializedName("credits")
    var credits: String? = "",
    @SerializedName("grade")
    var grade: String? = "",
    @SerializedName("mobile")
    var mobile: String? = "",
    @SerializedName("nick")
    var nick: String? = "",
    @SerializedName("sex")
    var sex: String? = "",
    @SerializedName("user_bind")
    var userBind: String? = "",
    @SerializedName("uuid")
    var uuid: String? = "",
    @SerializedName("uid")
    var uid: Int? = null
)
