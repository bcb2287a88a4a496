/*
 * Wraps the single token string read from the JSON "token" key.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

data class UserTokenData(@SerializedName("token") val token: String? = "")
