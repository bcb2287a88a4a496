package com.lanvavia.nnyc.data.local.prefs

import com.lanvavia.nnyc.data.local.disk.Preference
import com.lanvavia.nnyc.manager.UserInfoManager

/**
 * The logged-in user as the older Java screens read it. The account data comes from
 * [UserInfoManager]; the third-party tokens, bindings and region are kept in [LocalSettings]' file.
 */
object UserPrefs {

    object CurrentBookStore {

        private const val KEY_QQ_TOKEN = "qq_token"
        private const val KEY_WX_TOKEN = "wx_token"
        private const val KEY_OTHER_TOKEN = "other_token"
        private const val KEY_QQ_BOUND = "qq_bound"
        private const val KEY_OTHER_BOUND = "other_bound"

        private val prefs get() = LocalSettings.prefs

        @JvmStatic
        fun isFirstLaunch(): Boolean = LocalSettings.isFirstLaunch()

        /** The account is the bound mobile number, "" when there is none. */
        @JvmStatic
        fun getAccount(): String = getMobile()

        @JvmStatic
        fun getToken(): String = LocalSettings.getToken()

        @JvmStatic
        fun getUserId(): String = UserInfoManager.getUserId()

        @JvmStatic
        fun getNick(): String = UserInfoManager.getUserNickname() ?: ""

        @JvmStatic
        fun getMobile(): String = UserInfoManager.loginResult?.userInfo?.mobile ?: ""

        @JvmStatic
        fun getAvatar(): String = UserInfoManager.getUserAvatar()

        @JvmStatic
        fun getLoginType(): String = UserInfoManager.loginResult?.loginPlatform ?: ""

        @JvmStatic
        fun setQqToken(token: String) = prefs.edit().putString(KEY_QQ_TOKEN, token).apply()

        @JvmStatic
        fun setWxToken(token: String) = prefs.edit().putString(KEY_WX_TOKEN, token).apply()

        @JvmStatic
        fun setOtherToken(token: String) = prefs.edit().putString(KEY_OTHER_TOKEN, token).apply()

        /** The UK region picks the UK pronunciation. */
        @JvmStatic
        fun setRegionUk(uk: Boolean) {
            Preference.voice = uk
        }

        @JvmStatic
        fun setQqBound(bound: Boolean) = prefs.edit().putBoolean(KEY_QQ_BOUND, bound).apply()

        @JvmStatic
        fun setOtherBound(bound: Boolean) = prefs.edit().putBoolean(KEY_OTHER_BOUND, bound).apply()
    }
}
