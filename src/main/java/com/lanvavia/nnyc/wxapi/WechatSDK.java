/*
 * Static entry points that each create a fresh WechatSDKTools, register it with the given app id,
 * and forward one login or share call to it. Nothing is kept between calls, so each call builds
 * and registers a new API object. Login returns a boolean. The share methods return the helper's
 * transaction string or its error codes. The share overloads differ only in whether the thumbnail
 * comes from an asset name or a resource id.
 */
package com.lanvavia.nnyc.wxapi;

import android.content.Context;

public class WechatSDK {
    /**
     * Returns true only when registration succeeds, WeChat is reported as installed, and sendReq
     * accepts the auth request; any other path returns false.
     */
    public static boolean wechatLogin(Context context, String appId) {
        WechatSDKTools sdk = new WechatSDKTools();
        if (sdk.initSDK(context, appId)) {
            // Here install can only be 1 or 0: initSDK returned true, so mApi is set and the -1
            // branch of hasInstallWechat cannot occur.
            int install = sdk.hasInstallWechat();
            if (install == 1) {
                return sdk.logIn();
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * The initSDK result is not checked; with a null appId mApi stays null and the helper returns
     * "-1" instead of a transaction id.
     */
    public static String shareToSession(Context context, String appId, String url, String title, String desc, String asset) {
        WechatSDKTools sdk = new WechatSDKTools();
        sdk.initSDK(context, appId);
        return sdk.shareToSession(context, url, title, desc, asset);
    }

    public static String shareToTimeline(Context context, String appId, String url, String title, String desc, String asset) {
        WechatSDKTools sdk = new WechatSDKTools();
        sdk.initSDK(context, appId);
        return sdk.shareToTimeline(context, url, title, desc, asset);
    }

    /**
     * Same as the asset overload, but the thumbnail is decoded from the drawable resource resId.
     */
    public static String shareToSession(Context context, String appId, String url, String title, String desc, int resId) {
        WechatSDKTools sdk = new WechatSDKTools();
        sdk.initSDK(context, appId);
        return sdk.shareToSession(context, url, title, desc, resId);
    }

    public static String shareToTimeline(Context context, String appId, String url, String title, String desc, int resId) {
        WechatSDKTools sdk = new WechatSDKTools();
        sdk.initSDK(context, appId);
        return sdk.shareToTimeline(context, url, title, desc, resId);
    }

    //image
    public static String shareImageToSession(Context context, String appId, String filePath, String title, String desc, String asset) {
        // Image shares also get "-2" back from the helper when filePath names no existing file,
        // and the image is passed on by path.
        WechatSDKTools sdk = new WechatSDKTools();
        sdk.initSDK(context, appId);
        return sdk.shareImageToSession(context, filePath, title, desc, asset);
    }

    public static String shareImageToTimeline(Context context, String appId, String filePath, String title, String desc, String asset) {
        WechatSDKTools sdk = new WechatSDKTools();
        sdk.initSDK(context, appId);
        return sdk.shareImageToTimeline(context, filePath, title, desc, asset);
    }

    public static String shareImageToSession(Context context, String appId, String filePath, String title, String desc, int resId) {
        WechatSDKTools sdk = new WechatSDKTools();
        sdk.initSDK(context, appId);
        return sdk.shareImageToSession(context, filePath, title, desc, resId);
    }

    public static String shareImageToTimeline(Context context, String appId, String filePath, String title, String desc, int resId) {
        WechatSDKTools sdk = new WechatSDKTools();
        sdk.initSDK(context, appId);
        return sdk.shareImageToTimeline(context, filePath, title, desc, resId);
    }

    //text
    public static String shareTextToSession(Context context, String appId, String text) {
        // Only the text is passed on; the helper sends it with no thumbnail, and it uses mApi, so
        // registration must have set it.
        WechatSDKTools sdk = new WechatSDKTools();
        sdk.initSDK(context, appId);
        return sdk.shareTextToSession(text);
    }

    public static String shareTextToTimeline(Context context, String appId, String text) {
        WechatSDKTools sdk = new WechatSDKTools();
        sdk.initSDK(context, appId);
        return sdk.shareTextToTimeline(text);
    }
}
