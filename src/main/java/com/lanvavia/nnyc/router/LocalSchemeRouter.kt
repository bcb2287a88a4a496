package com.lanvavia.nnyc.router

import android.net.Uri
import android.os.Bundle
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.utils.PopupUtils

object LocalSchemeRouter {

    private var LOCAL_URL_SCHEME = "nnyc://"

    fun startLocalScheme(url: String?): Boolean {
        if (url != null && url.startsWith(LOCAL_URL_SCHEME)) {
            startPage(url)
            return true
        }
        return false
    }

    /**
     * A null or blank url does nothing; any other non-nnyc url is loaded through
     * RouterHelper.goWeb.
     */
    fun startLocalSchemeOrWeb(url: String?, title: String? = null) {
        if (url != null && url.startsWith(LOCAL_URL_SCHEME)) {
            startPage(url)
        } else if (!url.isNullOrBlank()) {
            RouterHelper.goWeb(url, title)
        }
    }

    private fun startPage(url: String) {
        val uri = Uri.parse(url)
        val keys = uri.queryParameterNames
        val data = Bundle()
        // Every query value is stored as a String, and for a repeated name only the first value is
        // kept.
        keys.forEach {
            data.putString(it, uri.getQueryParameter(it))
        }
        val path = "/${uri.encodedAuthority}${uri.encodedPath}"
        ARouter.getInstance()
            .build(path)
            .with(data)
            .navigation(appContext, object : NavigationCallback{
                override fun onFound(postcard: Postcard?) {
                }

                // 找不到对应页面时提示版本过低
                override fun onLost(postcard: Postcard?) {
                    // Runs when ARouter has no route for the built path.
                    PopupUtils.showToast(appContext.getString(R.string.stringAppVersionLow))
                }

                override fun onArrival(postcard: Postcard?) {
                }

                override fun onInterrupt(postcard: Postcard?) {
                }
            })
    }
}
