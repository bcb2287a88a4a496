/*
 * Keeps the current LoginResult in memory, loaded from UserPreference on first read and replaced
 * by the change listener that init() registers. The setters change one field on the cached result
 * and then write the whole object back through saveLoginUser(). If nothing is cached, the field
 * change is skipped but the write still runs. saveLoginResult also sends the user id to GrowingIO
 * and the mobile number to Bugly and Preference. The getters return 0, "" or null when no login is
 * cached.
 */
package com.lanvavia.nnyc.manager

import com.lanvavia.nnyc.data.LoginResult
import com.lanvavia.nnyc.data.UserInfo
import com.lanvavia.nnyc.data.local.disk.Preference
import com.lanvavia.nnyc.data.local.disk.UserPreference
import com.growingio.android.sdk.collection.GrowingIO
import com.tencent.bugly.crashreport.CrashReport

object UserInfoManager {
    /**
     * The getter reads storage again whenever the field is null, so clearing it only holds once
     * UserPreference no longer returns a user.
     */
    var loginResult: LoginResult? = null
        get() {
            if (field == null) {
                field = UserPreference.readLoginUserInfo()
            }
            return field
        }

    /**
     * Used by token() when there is no cached result or it has no token.
     */
    var defaultToken: String? = null

    fun init() {

        UserPreference.registerChangeListener {
            loginResult = it
        }
    }

    fun saveLoginUser() {
        UserPreference.saveLoginUserInfo(loginResult)
    }


    /**
     * A user without a nonblank uuid is ignored. With no cached result, only the save runs.
     */
    fun saveLoginUserInfo(userInfo: UserInfo?) {
        val uuid = userInfo?.uuid
        if (uuid.isNullOrBlank())
            return

        loginResult?.userInfo = userInfo
        UserPreference.saveLoginUserInfo(loginResult)
    }

    /**
     * A result with a null or blank userId is dropped, so it never replaces the cached user.
     */
    fun saveLoginResult(loginResult: LoginResult?) {
        val userId = loginResult?.userId
        if (userId.isNullOrBlank())
            return

        this.loginResult = loginResult

        UserPreference.saveLoginUserInfo(loginResult)
        bindLoginUserData()

        //存储手机号
        Preference.saveMobile(loginResult?.userInfo?.mobile)
    }

    fun bindLoginUserData() {
        //登录userid信息
        GrowingIO.getInstance().setUserId(loginResult?.userId)
        CrashReport.setUserId(loginResult?.userInfo?.mobile)
    }

    fun clearUserLoginInfo() {
        loginResult = null
        UserPreference.clearLoginUserInfo()
        GrowingIO.getInstance().clearUserId()
    }

    fun updateUserToken(token: String) {
        this.loginResult?.token = token
        saveLoginUser()
    }

    fun saveAvatar(avatar: String) {
        this.loginResult?.userInfo?.avatar = avatar
        saveLoginUser()
    }

    fun saveNickname(name: String) {
        this.loginResult?.userInfo?.nick = name
        saveLoginUser()
    }


    fun saveUId(uid: Int) {
        this.loginResult?.userInfo?.uid = uid
        saveLoginUser()
    }

    /**
     * The credits value as stored, or the Int 0 when it is missing.
     */
    fun getUserCredit(): Any {
        return loginResult?.userInfo?.credits ?: 0
    }

    fun getUserAvatar(): String {
        return loginResult?.userInfo?.avatar ?: ""
    }

    fun getUserId(): String {
        return loginResult?.userInfo?.uuid ?: ""
    }

    fun getUId(): Int {
        return loginResult?.userInfo?.uid ?: 0
    }

    fun getUserNickname(): String? {
        return loginResult?.userInfo?.nick
    }

    /**
     * Needs a nonblank userId and isBindPhone exactly true. A null flag counts as not logged in.
     */
    fun isLogin(): Boolean {
        val userId = loginResult?.userId
        return !userId.isNullOrBlank() && loginResult?.isBindPhone == true
    }

    fun token(): String? {
        return loginResult?.token ?: defaultToken
    }

}
