/*
 * Connects the four NetworkListener callback hooks to the app log under the "network" tag. It logs
 * request starts with their URL and headers, finished requests at info or error level depending on
 * the outcome, and exceptions and errors. Nothing is logged until initListener has run, and each
 * entry rebuilds a readable URL through getFullRequestUrl.
 */
package com.lanvavia.nnyc.app

import android.util.Log
import api.ApiRequest
import api.NetworkListener
import com.lanvavia.nnyc.log.LogHelper
import com.lanvavia.nnyc.utils.GsonUtils

object NetworkHelper {

    private const val keyNetwork = "network"

    fun initListener() {
        // The header map is turned into JSON so the whole map fits in one log entry.
        NetworkListener.doRequestListener = { request ->
            LogHelper.i(
                tag = keyNetwork, prefix = "startRequest ",
                content = getFullRequestUrl(request) + "\nHeader:\n" + GsonUtils.toJson(request?.getHeaderMap()) + "\n"
            )
        }

        // A null result counts as a failure and takes the error branch, where its content prints
        // as "null".
        NetworkListener.doRequestResultListener = { request, result ->
            if (result != null && result.isSuccess()) {
                LogHelper.i(
                    tag = keyNetwork, prefix = "endRequest=" + getFullRequestUrl(request),
                    content = "\nresult:\n" + result.httpContent + "\n"
                )
                printlnEnd(result.httpContent)
            } else {
                LogHelper.e(
                    tag = keyNetwork, prefix = "endRequest=" + getFullRequestUrl(request),
                    content = "\nresult:\n" + result?.httpContent + "\n"
                )
            }
        }

        NetworkListener.requestExceptionListener = { result, request ->
            LogHelper.e(tag = keyNetwork, prefix = result + " ", content = getFullRequestUrl(request))
        }

        NetworkListener.errorListener = { tag, title ->
            LogHelper.e(tag = keyNetwork, prefix = tag + " ", content = title)
        }
    }

    private fun printlnEnd(content: String?) {
        // A null body counts as length 0, so only bodies over 4096 characters get the marker, and
        // it goes straight to android Log.
        if ((content?.length ?: 0) > 4096) {
            Log.i(keyNetwork, "json length out ===================================")
        }
    }

    private fun getFullRequestUrl(apiRequest: ApiRequest<*>?): String {
        val paramBuilder = StringBuilder()
        val paramMap = apiRequest?.paramMap
        // Keys are copied into an array so each gets an index: the first pair is prefixed with "?"
        // and the rest with "&", so {a=1, b=2} gives "?a=1&b=2".
        paramMap?.keys?.toTypedArray()?.forEachIndexed { index, key ->
            val value = paramMap[key]
            if (index > 0) {
                paramBuilder.append("&")
            } else {
                paramBuilder.append("?")
            }
            paramBuilder.append(key)
            paramBuilder.append("=")
            paramBuilder.append(value)
        }
        return apiRequest?.getRequestUrl() + paramBuilder.toString()
    }
}
