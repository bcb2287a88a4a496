package com.lanvavia.nnyc.module.login

import api.ApiRequest
import api.PostRequest

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.LoginResult
import com.lanvavia.nnyc.data.remote.result.BindingPhoneResult

/*
* 登录接口层
* */
object LoginApi {

    /**
     * login_pf names the way in: "mobile" here, "wechat" or "qq" for loginByThirdParty.
     */
    //手机号+短信验证码登录
    fun loginByMobile(mobile: String, verifyCode: String): ApiRequest<DataResult<LoginResult>> =
        PostRequest<DataResult<LoginResult>>("/api/v1/user/login")
            .addParam("login_pf", "mobile")
            .addParam("mobile", mobile)
            .addParam("code", verifyCode)

    /**
     * code is the WeChat auth code, or the QQ access_token; openid is sent for QQ only.
     */
    //第三方（微信、QQ）授权登录
    fun loginByThirdParty(loginPlatform: String, code: String, openId: String?): ApiRequest<DataResult<LoginResult>> =
        PostRequest<DataResult<LoginResult>>("/api/v1/user/login")
            .addParam("login_pf", loginPlatform)
            .addParam("code", code)
            .addParam("openid", openId)

    //一键登录（闪验token换取登录信息）
    fun loginByOneKey(token: String): ApiRequest<DataResult<LoginResult>> =
        PostRequest<DataResult<LoginResult>>("/api/v1/flash/login/")
            .addParam("token", token)

    /**
     * The request goes out with the token of the unbound login (UserInfoManager.defaultToken).
     */
    //第三方登录后绑定手机号
    fun bindPhoneToUser(mobile: String, verifyCode: String, loginPlatform: String?): ApiRequest<BindingPhoneResult> =
        PostRequest<BindingPhoneResult>("/api/v1/user/bindmobile")
            .addParam("mobile", mobile)
            .addParam("code", verifyCode)
            .addParam("login_pf", loginPlatform)
}
