/*
 * Builds request objects for app-level endpoints: an update check, a log upload that attaches the
 * given file under the field name file, and a user token fetch. Each function pairs a fixed path
 * with a result type that names how the response body is read.
 */
package com.lanvavia.nnyc.data.remote.api

import api.ApiRequest
import api.GetRequest
import api.PostRequest
import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.UserTokenData
import com.lanvavia.nnyc.data.remote.result.data.VersionData
import http.HttpContentType
import java.io.File
import kotlin.jvm.JvmStatic

/**
 * 应用相关请求合集
 */
object AppApi {
    /**
     * 检查更新
     */
    @JvmStatic
    fun checkUpdate(): GetRequest<DataResult<VersionData>> =
        GetRequest<DataResult<VersionData>>("/api/v1/checkversion")

    /**
     * 上传日志文件并且上报
     */
    @JvmStatic
    fun uploadLog(file: File): ApiRequest<BaseResult> =
        PostRequest<BaseResult>("/api/v1/device/report")
            .addFileParam("file", file, HttpContentType.TYPE_FILE)

    /**
     * Like checkUpdate, this takes no arguments, so every call yields the same GET request on a
     * fixed path.
     */
    @JvmStatic
    fun getUserToken(): GetRequest<DataResult<UserTokenData>> =
        GetRequest<DataResult<UserTokenData>>("/api/v1/user/gettoken")
}
