/*
 * Logs the user out by running the view model's logout call in a global coroutine. Then, on the
 * main thread, it clears local session state and restarts the app at the login screen in a fresh
 * task.
 */
package com.lanvavia.nnyc.manager

import android.content.Intent
import com.lanvavia.nnyc.app.RequestManager
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.data.local.disk.Preference
import com.lanvavia.nnyc.helper.PushHelper
import com.lanvavia.nnyc.module.login.LoginActivity
import com.lanvavia.nnyc.module.login.LoginViewModel
import http.HttpRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object LogoutManager {

    private val viewModel by lazy { LoginViewModel() }

    fun logout() {
        GlobalScope.launch {
            viewModel.logout()

            // This block runs only after viewModel.logout() returns, and it runs on the main
            // thread.
            withContext(Dispatchers.Main) {
                clearLoginInfo()
                startLogin()
            }
        }
    }

    private fun startLogin() {
        val intent = Intent(appContext, LoginActivity::class.java)
        // NEW_TASK lets the activity start from the application context, and CLEAR_TASK removes
        // existing activities so only the login screen remains.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        appContext.startActivity(intent)
    }

    private fun clearLoginInfo() {
        UserInfoManager.clearUserLoginInfo()
        RequestManager.setNeedIntercept(false)
        HttpRequest.cancelAllRequest()
        PushHelper.logoutPush()
        BookManager.clearBookState()
        Preference.clearGuide()
        SignInManager.instance.clear()
    }
}
