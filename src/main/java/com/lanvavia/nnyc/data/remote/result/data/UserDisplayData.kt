/*
 * Converts a UserInfoData response into display strings and flags. The companion build reads each
 * user field, resolves string resources through getAppContext, and substitutes the localized
 * unknown text for an empty nick or birthday, an unrecognized sex, or an area without a comma. It
 * maps grade through UserGradeType and speech codes to labels, and it splits the userBind list
 * into QQ and WeChat flags.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.UserGradeType
import com.lanvavia.nnyc.common.getAppContext

import java.io.Serializable

class UserDisplayData : Serializable {
    var nick = ""
    var sex = ""
    var area = ""
    /**
     * The default is the raw code "0", but build stores a localized label or an empty string, so
     * the form of this value depends on how the object was made.
     */
    var speech = SPEECH_UK
    var birthday = ""
    var grade = ""
    var mobile = ""
    var bindQQ = false
    var bindWeChat = false
    /**
     * UNKNOWN is the default here, but build writes an empty string when the platform is missing.
     */
    var lastLoginPf = UNKNOWN
    var avatar = ""
    var uuid = ""
    var punchDays = 0
    var notify = 0

    companion object {
        /**
         * Returns null only for null input; a null user still yields an object with unknown-text
         * or empty fields.
         */
        fun build(userInfoData: UserInfoData?): UserDisplayData? {
            if (userInfoData == null) {
                return null
            }
            val userDisplayData = UserDisplayData()
            userDisplayData.nick = getDisplayInfo(userInfoData.user?.nick ?: "")
            userDisplayData.area = getUserArea(userInfoData.user?.area ?: "")
            userDisplayData.birthday =
                getDisplayInfo(userInfoData.user?.birthday ?: "")
            // A missing or non-numeric grade becomes 0 before the lookup, for example "abc"
            // becomes 0.
            val userGrade = userInfoData.user?.grade?.toIntOrNull() ?: 0
            userDisplayData.grade = UserGradeType.getGradeNameByGrade(userGrade)
            userDisplayData.sex = when (userInfoData.user?.sex) {
                GENDER_MALE -> getAppContext().getString(R.string.male)
                GENDER_FEMALE -> getAppContext().getString(R.string.female)
                else -> getAppContext().getString(R.string.personalInfoUnknown)
            }
            // Any other code, including null, gives an empty string, while sex falls back to the
            // unknown text.
            userDisplayData.speech = when (userInfoData.user?.speech) {
                SPEECH_UK -> getAppContext().getString(R.string.userCenterUK)
                SPEECH_US -> getAppContext().getString(R.string.userCenterUS)
                else -> ""
            }
            userDisplayData.mobile = userInfoData.user?.mobile ?: ""
            userDisplayData.punchDays = userInfoData.user?.punchDays ?: 0
            userDisplayData.avatar = userInfoData.user?.avatar ?: ""
            if (userInfoData.user?.userBind.isNullOrEmpty()) {
                userDisplayData.bindQQ = false
                userDisplayData.bindWeChat = false
            } else {
                // Splitting "1,2," gives ["1","2",""], and dropLastWhile removes the trailing
                // empty entry. Entries must match a flag exactly, so " 2" with a space does not
                // match.
                val qqList = userInfoData.user?.userBind?.split(",")?.dropLastWhile {
                    it.isEmpty()
                }
                val listHasQQ = qqList?.find {
                    it == FLAG_BIND_QQ
                } != null
                val listHasWeChat = qqList?.find {
                    it == FLAG_BIND_WECHAT
                } != null
                userDisplayData.bindQQ = listHasQQ
                userDisplayData.bindWeChat = listHasWeChat
            }

            userDisplayData.lastLoginPf = userInfoData.user?.lastLoginPf ?: ""
            userDisplayData.uuid = userInfoData.user?.uuid ?: ""
            userDisplayData.notify = userInfoData.notify ?: 0
            return userDisplayData
        }

        private fun getDisplayInfo(info: String): String {
            if (info.isNotEmpty()) {
                return info
            }
            return getAppContext().getString(R.string.personalInfoUnknown)
        }

        /**
         * Keeps the area only when it has a full-width or ASCII comma: "A,B" stays, while "A"
         * becomes the unknown text.
         */
        private fun getUserArea(info: String): String {
            val displayInfo = getDisplayInfo(info)
            // A stored value that equals the unknown text is returned as is.
            if (displayInfo == getAppContext().getString(R.string.personalInfoUnknown)) {
                return displayInfo
            }
            val chinaList = info.split("，")
            if (chinaList.size >= 2) {
                return info
            }
            val areaList = info.split(",")
            if (areaList.size >= 2) {
                return info
            }
            return getAppContext().getString(R.string.personalInfoUnknown)
        }

        /**
         * Raw codes compared against user.sex in build.
         */
        const val GENDER_MALE = "1"
        const val GENDER_FEMALE = "2"
        /**
         * Entries matched against the comma-separated userBind list.
         */
        private const val FLAG_BIND_QQ = "1"
        private const val FLAG_BIND_WECHAT = "2"
        const val SPEECH_UK = "0"
        const val SPEECH_US = "1"

        //just for default
        const val UNKNOWN = "0"
    }
}
