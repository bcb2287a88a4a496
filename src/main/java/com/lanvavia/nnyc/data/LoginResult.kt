/*
 * Gson model of a login response: token, uuid read into userId, and a nested UserInfo.
 */
package com.lanvavia.nnyc.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class LoginResult : Serializable {

    @SerializedName("token")
    var token: String? = null

    @SerializedName("uuid")
    var userId: String? = null

    @SerializedName("user_info")
    var userInfo: UserInfo? = null

    var isBindPhone: Boolean? = null //是否绑定手机号

    var loginPlatform: String? = null //第三方平台绑定
}
