package com.lanvavia.nnyc.manager

/**
 * Login state of the older application: [logout] drops the stored login (token and user) and the
 * sign-in record; the caller opens the login screen.
 */
class LoginManager private constructor() {

    companion object {
        @get:JvmName("lazyInstance")
        private val instance by lazy { LoginManager() }

        @JvmStatic
        fun getInstance(): LoginManager = instance
    }

    fun logout() {
        UserInfoManager.clearUserLoginInfo()
        SignInManager.instance.clear()
    }
}
