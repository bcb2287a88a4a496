/*
 * Function object that takes an image file path and shares it through
 * WechatSDK.shareImageToSession, using the callback's title and description. It then stores the
 * returned tag on the callback's fragment through MainHomeFragment.setShareTag.
 */
package com.lanvavia.nnyc.module.home.fragment

import android.support.v4.app.FragmentActivity
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.wxapi.WechatSDK

/**
 * 分享图片到微信好友
 */
internal class ShareSessionAction(private val activity: FragmentActivity,
                                  private val shareCallback: MainHomeFragment.ShareCallback) : (String) -> Unit {
    override fun invoke(filePath: String) {
        shareImageToSession(filePath)
    }

    private fun shareImageToSession(filePath: String) {
        // The fragment comes from the same callback that supplies the title and description, so
        // the tag is attached to the fragment that began the share.
        val fragment = shareCallback.fragment
        val tag = WechatSDK.shareImageToSession(activity.application, "YOUR_WECHAT_APP_ID", filePath,
                shareCallback.shareTitle, shareCallback.shareDes, R.drawable.imgae_share_icon)
        MainHomeFragment.setShareTag(fragment, tag)
    }
}
