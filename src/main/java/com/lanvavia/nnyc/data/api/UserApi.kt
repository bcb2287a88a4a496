/*
 * Builds request objects for user-related server endpoints, returning each one for the caller to
 * send rather than sending it here. GET functions take no arguments and differ only in path and
 * expected response type. POST functions chain addParam calls to attach form fields, and
 * userSetting serializes its whole UserSettingData to a JSON string under the single field data.
 * Response types state how the body is parsed: BaseResult alone, or DataResult wrapping a payload
 * such as UserConfig or a list of BadgeData.
 */
package com.lanvavia.nnyc.data.api

import api.ApiRequest
import api.GetRequest
import api.PostRequest

import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.UserNewInfoResult
import com.lanvavia.nnyc.data.remote.result.data.ShareReviewPlanData
import com.lanvavia.nnyc.data.remote.result.data.UserSettingData
import com.lanvavia.nnyc.data.remote.result.data.UserSmsData
import com.google.gson.Gson

/*
* 用户信息接口层
* */

object UserApi {


    @JvmStatic
    //获取用户配置信息
    fun getUserConfig() = GetRequest<DataResult<UserConfig>>("/api/v1/user/config")

    @JvmStatic
    //获取用户信息
    fun getUserInfo() = GetRequest<UserNewInfoResult>("/v2/user/getinfo")

    @JvmStatic
    //获取徽章列表
    fun getUserBadgeListNoShow() = GetRequest<DataResult<List<BadgeData>>>("/api/v1/user/badge/new")

    /**
     * Posts the badge id under user_badge_id, passing a null badgeId through unchanged to
     * addParam.
     */
    @JvmStatic
    //用户徽章展示上报
    fun userBadgeReport(badgeId: Long?): ApiRequest<BaseResult> =
        PostRequest<BaseResult>("/api/v1/user/badge/report")
            .addParam("user_badge_id", badgeId)


    //获取分享计划数据
    fun getShareReviewPlan(code: String?): ApiRequest<DataResult<ShareReviewPlanData>> =
        PostRequest<DataResult<ShareReviewPlanData>>("/api/v1/learn/getsharereviewplan")
            .addParam("code", code)


    //发送短信验证码
    fun sendSmsVerifyCode(mobile: String?, slideCode: String?, type: String = "login"): ApiRequest<DataResult<UserSmsData>> =
        PostRequest<DataResult<UserSmsData>>("/api/v1/user/sendsms")
            .addParam("mobile", mobile)
            .addParam("type", type)
            .addParam("slide_code", slideCode)

    //获取徽章列表
    fun getBadgeList() = GetRequest<DataResult<List<BadgeData>>>("/api/v1/user/getbadgelist")

    //用户设置信息
    fun userSetting(userSettingData: UserSettingData): ApiRequest<BaseResult> = PostRequest<BaseResult>("/api/v1/user/setting")
        .addParam("data",Gson().toJson(userSettingData))

}
