/*
 * Runs two startup tasks side by side and reports through loadFinishLiveData once both are done.
 * One is a config request; the other, for users who are not logged in, prefetches the phone number
 * for one-key login. Each task sets its own flag and then calls checkFinish, which publishes the
 * combined state.
 */
package com.lanvavia.nnyc.module.entry

import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.ViewModel
import android.util.Log

import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.lanvavia.nnyc.common.Constant
import com.lanvavia.nnyc.helper.ConfigHelper
import com.lanvavia.nnyc.log.LogHelper
import com.lanvavia.nnyc.manager.UserInfoManager
import com.lanvavia.nnyc.utils.GsonUtils

class EntryViewModel : ViewModel() {
    val loadFinishLiveData = MediatorLiveData<Boolean>()

    private var isGetPhoneFinish = false
    private var isRequestConfigFinish = false

    fun init() {
        UserInfoManager.init()

        isRequestConfigFinish = false
        ConfigHelper.requestConfig { isRequestConfigFinish = true;checkFinish() }

        // Logged-in users skip the prefetch, so their phone flag is set at once and only the
        // config request is awaited.
        if (!UserInfoManager.isLogin()) {
            isGetPhoneFinish = false
            UserInfoManager.bindLoginUserData()
            //预取登录号码
            OneKeyLoginManager.getInstance().getPhoneInfo { code, result ->
                LogHelper.i("${Constant.LOG_ONE_KEY_LOGIN}", "getPhoneInfo isSuccess=${code == Constant.ONE_KEY_LOGIN_INIT_SUCCESS_CODE} result=$result")

                isGetPhoneFinish = true
                checkFinish()
            }
        } else {
            Log.i(Constant.LOG_ENTRY + Constant.LOG_USER, "login user info=" + GsonUtils.toJson(UserInfoManager.loginResult))

            isGetPhoneFinish = true
            checkFinish()
        }
    }

    private fun checkFinish() {
        // Observers can get false after the first task and true only after the second. Assigning
        // value is only allowed on the main thread, so both callbacks must arrive there.
        loadFinishLiveData.value = (isRequestConfigFinish && isGetPhoneFinish)
    }
}
