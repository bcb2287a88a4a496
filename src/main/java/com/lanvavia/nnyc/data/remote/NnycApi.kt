/*
 * Builds user-related HTTP requests: profile info, logout, device statistics, feedback with image
 * files, avatar upload, third-party account binding and unbinding, settings, the study report and
 * credits. Each function only constructs a GET or POST request with its path, result type and form
 * parameters, and sends nothing here. The JvmStatic functions can be called from Java as static
 * methods on NnycApi, while getStudyReport and getUserCreditsResult lack that annotation and need
 * the object instance from Java.
 */
package com.lanvavia.nnyc.data.remote

import api.ApiRequest
import api.GetRequest
import api.PostRequest

import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.AvatarResult
import com.lanvavia.nnyc.data.remote.result.UserCreditsResult
import com.lanvavia.nnyc.data.remote.result.UserNewInfoResult
import com.lanvavia.nnyc.data.remote.result.data.StudyReportData

import http.HttpContentType

import java.io.File

import kotlin.jvm.JvmStatic

object NnycApi {

    @JvmStatic
    fun getUserInfo(): GetRequest<UserNewInfoResult> {
        return GetRequest("/v2/user/getinfo", UserNewInfoResult::class.java)
    }

    @JvmStatic
    fun logout(): PostRequest<BaseResult> {
        return PostRequest("/api/v1/user/logout", BaseResult::class.java)
    }

    @JvmStatic
    fun statistics(
        location: String,
        ssId: String?,
        devicesId: String,
        jpDevicesId: String?,
        registrationId: String?
    ): ApiRequest<BaseResult> {
        // Besides the caller's values, os is fixed to android, and the nullable ids are handed to
        // addParam as they are.
        return PostRequest("/v1/api/statistics", BaseResult::class.java)
            .addParam("location", location)
            .addParam("ssid", ssId)
            .addParam("devices_id", devicesId)
            .addParam("jp_devices_id", jpDevicesId)
            .addParam("jp_registration_id", registrationId)
            .addParam("os", "android")
    }

    @JvmStatic
    fun feedback(feed: String, files: List<File>, env: String): PostRequest<BaseResult> {
        val request = PostRequest("/v1/api/feedback", BaseResult::class.java)
        request.addParam("feed", feed)
        // Every file in the list goes under the same files[] key, each tagged as PNG content
        // whatever its actual format.
        request.addFileListParam("files[]", files, HttpContentType.TYPE_IMAGE_PNG)
        request.addParam("env", env)
        return request
    }

    @JvmStatic
    fun uploadAvatar(file: File): PostRequest<AvatarResult> {
        val request = PostRequest("/v2/user/setavatar", AvatarResult::class.java)
        request.addFileParam("file", file, HttpContentType.TYPE_IMAGE_PNG)
        return request
    }

    @JvmStatic
    fun userBand(bandPF: String, code: String, openid: String): ApiRequest<BaseResult> {
        return PostRequest("/v1/user/bind", BaseResult::class.java)
            .addParam("bind_pf", bandPF)
            .addParam("code", code)
            .addParam("openid", openid)
    }

    @JvmStatic
    fun userUnBind(
        bandPF: String
    ): ApiRequest<BaseResult> {
        return PostRequest("/v1/user/unbind", BaseResult::class.java)
            .addParam("unbind_pf", bandPF)
    }

    @JvmStatic
    fun saveUserSetup(
        type: String,
        content: String
    ): ApiRequest<BaseResult> {
        // The setting name itself becomes the form key, so saveUserSetup("sound", "1") posts
        // sound=1.
        return PostRequest("/v1/user/setup", BaseResult::class.java)
            .addParam(type, content)
    }
    fun getStudyReport():GetRequest<DataResult<StudyReportData.LearnReport>>{
        // Unlike getUserInfo, no result class is passed; the type is given only by the generic
        // DataResult wrapper.
        return GetRequest("/api/v1/user/learnreport")
    }

    fun getUserCreditsResult():GetRequest<UserCreditsResult>{
        return GetRequest("/v1/user/credits",UserCreditsResult::class.java)
    }
}
