/*
 * Wraps the userSignInfo object, whose only field is the sign string. Equality goes one level
 * down: two wrappers are equal when both SignInfo values are null or their sign strings match.
 * Each level hashes to 0 when its value is null. So an empty wrapper and one holding a SignInfo
 * with a null sign both hash to 0, yet they are not equal.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

class ReportSignInData : BaseTaskData() {

    @SerializedName("userSignInfo")
    var userSignInfo: SignInfo? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReportSignInData) return false

        if (userSignInfo != other.userSignInfo) return false

        return true
    }

    override fun hashCode(): Int {
        return userSignInfo?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "ReportSignInData(userSignInInfo=$userSignInfo)"
    }

    class SignInfo : BaseData() {
        @SerializedName("sign")
        var sign: String? = null

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SignInfo) return false

            if (sign != other.sign) return false

            return true
        }

        override fun hashCode(): Int {
            return sign?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "SignInfo(sign=$sign)"
        }

    }

}
