/*
 * Asks the server for version data asynchronously and passes the payload to the callback, or null
 * when the request fails.
 */
package com.lanvavia.nnyc.helper

import api.ApiExecutor
import api.ApiRequest
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.api.AppApi
import com.lanvavia.nnyc.data.remote.result.data.VersionData
import com.renrilin.library.api.json.type.JsonToken

object UpdateHelper {

    fun checkUpdate(callback: ((VersionData?) -> Unit)? = null) {
        val request = AppApi.checkUpdate()
        // The anonymous subclass keeps the nested generic type, so the parser can build
        // DataResult<VersionData>.
        val type = object : JsonToken<DataResult<VersionData>>() {}.type
        ApiExecutor.executeOnAsync<DataResult<VersionData>>(request, type)
            .successCallback {
                callback?.invoke(it.data)
            }
            .failureCallback {
                callback?.invoke(null)
            }
    }
}
