/*
 * Sends the phone binding request asynchronously. On success it stores a new login result built
 * from the default token and the returned user info, then publishes the response; on failure it
 * shows a toast.
 */
package com.lanvavia.nnyc.module.login

import android.arch.lifecycle.MutableLiveData

import api.ApiExecutor

import com.lanvavia.nnyc.base.viewmodel.BaseViewModel
import com.lanvavia.nnyc.data.LoginResult
import com.lanvavia.nnyc.data.remote.result.BindingPhoneResult
import com.lanvavia.nnyc.manager.UserInfoManager
import com.lanvavia.nnyc.utils.PopupUtils
import com.renrilin.library.api.json.type.JsonToken

class BindPhoneViewModel : BaseViewModel()
{
    val bindPhoneSuccess = MutableLiveData<BindingPhoneResult>()

    fun bindPhone(mobile:String, verifyCode:String, loginPlatform:String?)
    {
        val api = LoginApi.bindPhoneToUser(mobile, verifyCode, loginPlatform)
        ApiExecutor.executeOnAsync(api, object:JsonToken<BindingPhoneResult>(){}.type).successCallback{
            // userId is taken from the returned userInfo's uuid, so both are null if the response
            // has no data.
            val loginResult = LoginResult().apply {
                this.token = UserInfoManager.defaultToken
                this.userInfo = it.data?.userInfo
                this.userId = this.userInfo?.uuid
                isBindPhone = true
            }
            //保存登录信息
            UserInfoManager.saveLoginResult(loginResult)
            // Set after saving, so observers, which finish the screen, see the stored login state.
            bindPhoneSuccess.value = it
        }.failureCallback{
            PopupUtils.showToast(it)
        }
    }
}
