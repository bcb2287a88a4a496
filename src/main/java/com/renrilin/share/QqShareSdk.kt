package com.renrilin.share

import android.app.Activity
import com.renrilin.qqsdk.QQSDK
import com.tencent.tauth.IUiListener

/**
 * QQ friend sharing for one activity, over [QQSDK] (initialised with [appId] on first use).
 * Without an activity nothing is shared.
 */
class QqShareSdk(private val appId: String, private val activity: Activity?) {

    /** Shares the link [url] with [title] as its title and summary. */
    fun share(title: String, url: String, listener: IUiListener) {
        val activity = activity ?: return
        QQSDK.initSDK(appId, activity.application)
        QQSDK.getInstance().shareToQQFirend(title, title, url, activity, listener)
    }

    /** Shares the local image at [imagePath], under the app name [title]. */
    fun shareImage(title: String, imagePath: String, listener: IUiListener) {
        val activity = activity ?: return
        QQSDK.initSDK(appId, activity.application)
        QQSDK.getInstance().shareImagesToQQFriend(title, imagePath, activity, listener)
    }
}
