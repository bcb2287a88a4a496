package com.lanvavia.nnyc.module.login

import android.arch.lifecycle.MutableLiveData

import api.ApiExecutor
import api.ApiRequest

import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.base.viewmodel.BaseViewModel
import com.lanvavia.nnyc.data.LoginResult
import com.lanvavia.nnyc.data.remote.NnycApi
import com.renrilin.library.api.json.type.JsonToken

class LoginViewModel : BaseViewModel() {

    /**
     * The login result of the last successful request. Saving it and choosing the next page is
     * left to the screen.
     */
    val loginResultLiveData = MutableLiveData<LoginResult>()

    fun loginByMobile(mobile: String, verifyCode: String) {
        login(LoginApi.loginByMobile(mobile, verifyCode))
    }

    /**
     * @param loginPlatform 登录平台 qq  wechat
     * @param code 微信登录时返回的code QQ登录时返回的access_token
     * @param openId qq登录专用
     */
    fun loginByThirdParty(loginPlatform: String, code: String, openId: String?) {
        login(LoginApi.loginByThirdParty(loginPlatform, code, openId))
    }

    fun loginByOneKey(token: String) {
        login(LoginApi.loginByOneKey(token))
    }

    private fun login(api: ApiRequest<DataResult<LoginResult>>) {
        showLoadingProgress()
        ApiExecutor.executeOnAsync(api, object : JsonToken<DataResult<LoginResult>>() {}.type)
            .successCallback {
                dismissLoadingProgress()
                // A response without data is treated as a failure: nothing is stored or emitted.
                val loginResult = it.data
                if (loginResult == null || loginResult.userId.isNullOrBlank()) {
                    showToast(it.errorMessage)
                } else {
                    loginResultLiveData.value = loginResult
                }
            }.failureCallback {
                dismissLoadingProgress()
                showToast(it)
            }
    }

    /**
     * 退出登录. Blocks until the server answers, so call it off the main thread; the result is not
     * checked, local login data is cleared by the caller either way.
     */
    fun logout() {
        ApiExecutor.execute(NnycApi.logout(), object : JsonToken<BaseResult>() {}.type)
    }
}
