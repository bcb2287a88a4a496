/*
 * Sets up the app's HTTP stack. initNetWork reads the API environment saved in shared preferences,
 * falling back to release, then builds the ApiConfig with a timeout, shared headers and an async
 * result filter. It then starts Network, hooks up NetworkHelper logging and adds tokenInterceptor.
 * tokenInterceptor reads each response body, and on code 10002 it fetches a new token and replays
 * the request up to LIMIT times in a row; after that it sends the user to login. initNetWork must
 * run before apiDomain or changeApiType are used, because both read lateinit fields.
 */
package com.lanvavia.nnyc.app

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import api.ApiConfig
import api.ApiExecutor
import api.Network
import com.lanvavia.nnyc.app.request.ApiType
import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.common.appConfig
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.data.remote.api.AppApi
import com.lanvavia.nnyc.data.remote.result.data.UserTokenData
import com.lanvavia.nnyc.log.LogHelper
import com.lanvavia.nnyc.manager.UserInfoManager
import com.lanvavia.nnyc.router.RouterHelper
import com.lanvavia.nnyc.utils.ComputeSign
import com.google.gson.Gson
import com.growingio.android.sdk.autoburry.VdsAgent
import http.HttpConfig
import java.nio.charset.Charset
import java.util.UUID
import okhttp3.Interceptor
import okhttp3.Response
import okio.BufferedSource

object RequestManager {

    private const val API_CONFIG = "api_config"
    private const val KEY_DOMIAN_TYPE = "key_api_type"

    private var needIntercept = true
    /**
     * Counts 10002 responses in a row across all threads, guarded by locking on RequestManager;
     * any response with a different code sets it back to 0.
     */
    var count=0
    lateinit var apiType: ApiType
    private const val TIMEOUT = 10000L
    private lateinit var apiConfig: ApiConfig

    private const val LIMIT=2

    // Refreshes the token and retries the request when the server reports code 10002
    private val tokenInterceptor = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val response = chain.proceed(request)
            if (!needIntercept){
                return response
            }

            try {

                val source: BufferedSource? = response.body()?.source()
                // The whole body is buffered and read from a clone, so the body of the returned
                // original response can still be read by its caller.
                source?.request(Long.MAX_VALUE) // Buffer the entire body.
                val string =
                    source?.buffer()?.clone()?.readString(Charset.forName("UTF-8"))
                // An empty body makes fromJson return null, and the exception that follows is
                // caught below, so the original response is returned.
                val fromJson = Gson().fromJson(string, BaseResult::class.java)
                if (fromJson.code?.equals(10002) == true) {
                    // With LIMIT 2, the first and second 10002 responses in a row try a refresh,
                    // and the third goes to login.
                    val current = synchronized(RequestManager) { ++count }
                    if (current<=LIMIT){
                        val newBuilder = chain.request().newBuilder()
                        val execute: DataResult<UserTokenData> =
                            ApiExecutor.execute(AppApi.getUserToken())
                        val token = execute.data?.token
                        if (execute.isSuccess() && !token.isNullOrBlank()) {
                            UserInfoManager.updateUserToken(token)
                            newBuilder.header("NNYC-TOKEN", token)
                            // The replay carries the new NNYC-TOKEN header, and only its response
                            // is returned, so the first body is closed.
                            val mProceed = chain.proceed(newBuilder.build())
                            response.body()?.close()
                            return mProceed
                        } else {
                            // When the refresh fails, the original 10002 response is returned
                            // unchanged.
                            LogHelper.d("http:", "tokenInterceptor code=${execute.code} ")
                        }
                    }else{
                        RouterHelper.goLogin()
                        // The interceptor may run off the main thread, so the toast is posted to
                        // the main looper.
                        val handler = Handler(Looper.getMainLooper())
                        handler.post {
                            val toast = Toast.makeText(appContext, "登录已过期，请重新登录", Toast.LENGTH_SHORT)
                            toast.show()
                            VdsAgent.showToast(toast)
                        }
                    }
                }else{
                    synchronized(RequestManager) { count=0 }
                }
            } catch (e: Exception) {
                LogHelper.d("http:", "tokenInterceptor Exception " + e.message + " ")
                e.printStackTrace()
            }
            // Reached for other codes, failed refreshes, the over-limit case and any caught
            // exception.
            return response
        }
    }

    val apiDomain: String
        get() = apiType.apiDomain

    fun initNetWork() {

        val type = requestConfig().getString(KEY_DOMIAN_TYPE, null)
        apiType = if (type.isNullOrEmpty()) {
            ApiType.RELEASE
        } else {
            ApiType.getApiType(type)
        }

        // The network layer calls the header lambda and the result filter; their work is done in
        // createRequestHeadMap and RequestResultFilter.
        apiConfig = ApiConfig.Builder()
            .hostUrl(apiDomain)
            .timeOut(TIMEOUT)
            .commonHeader { paramMap -> createRequestHeadMap(paramMap) }
            .filterResultOnAsync { _, result, _ ->
                RequestResultFilter.filterResultOnAsync(
                    result
                )
            }
            .build()

        Network.init(apiConfig)
        NetworkHelper.initListener()

        HttpConfig.interceptors.add(tokenInterceptor)
    }

    fun changeApiType(apiType: ApiType) {
        this.apiType = apiType
        // The existing config gets the new host, and buildType is saved so the next initNetWork
        // restores it through ApiType.getApiType.
        apiConfig.hostUrl = apiType.apiDomain
        requestConfig().edit().putString(KEY_DOMIAN_TYPE, apiType.buildType).apply()
    }

    fun createRequestHeadMap(paramMap: Map<String, String>): Map<String, String> {
        val timeStampSeconds = RequestDateProvider.getRequestServerTimeStamp().toString()
        val requestMap = mutableMapOf<String, String>()

        val uuid = UUID.randomUUID().toString()

        // With no token the header is still sent, with an empty value.
        val userToken = UserInfoManager.token() ?: ""
        requestMap["NNYC-TOKEN"] = userToken

        // The sign covers the request params and the same seconds timestamp that is sent in
        // NNYC-REQUESTTIME.
        val sign = ComputeSign.getSign(paramMap, timeStampSeconds)
        requestMap["NNYC-SIGN"] = sign

        requestMap["NNYC-REQUESTTIME"] = timeStampSeconds
        // A new random UUID is made on each call, so every request gets its own id.
        requestMap["NNYC-REQUEST-ID"] = uuid

        requestMap["NNYC-QUESTION-TYPE-VERSION"] = "qt1"

        requestMap["NNYC-VERSION"] = "${appConfig.appVersionCode}"
        requestMap["NNYC-VERSION-NAME"] = "${appConfig.appVersionName}"
        requestMap["NNYC-PLATFORM"] = "Android"

        return requestMap
    }

    private fun requestConfig(): SharedPreferences {
        return appContext.getSharedPreferences(API_CONFIG, Context.MODE_PRIVATE)
    }

    /**
     * When false, tokenInterceptor returns every response without reading its body.
     */
    fun setNeedIntercept(needIntercept: Boolean) {
        this.needIntercept = needIntercept
    }

}
