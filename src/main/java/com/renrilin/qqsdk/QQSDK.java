package com.renrilin.qqsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

/**功能：QQ第三方
 */
public class QQSDK {
    private static QQSDK sdk = null;
    private static Tencent mTencent = null;

    /**
     * Throws until initSDK has run. The instance holds no state: every call goes through the
     * static Tencent client.
     */
    public static QQSDK getInstance() {
        if (mTencent == null) {
            throw new RuntimeException("请初始化QQ_SDK");
        }
        if (sdk == null)
            sdk = new QQSDK();
        return sdk;
    }

    //初始化sdk
    public static void initSDK(String appid, Application application) {
        // Only the first call creates the client. Later calls with another appid or application
        // are ignored.
        if (mTencent == null) {
            mTencent =  Tencent.createInstance(appid, application);
        }
    }

    /**
     * 功能：QQ登录授权
     * @param uiListener
     */
    public void onQQLogin(IUiListener uiListener,Activity activity) {
        // Login is started only when there is no valid session. With a valid session nothing
        // happens, and uiListener gets no callback from this method.
        if (!mTencent.isSessionValid()) {
            mTencent.login(activity, "all", uiListener);
        }
    }

    /**
     * 功能：分享给QQ好友
     *
     * @param title     分享标题
     * @param summery   描述
     * @param targetUrl 打开url
     * @param uiListener 回调
     */
    public void shareToQQFirend(String title, String summery, String targetUrl, Activity activity,IUiListener uiListener) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summery);
        params.putString("targetUrl", targetUrl);

        // Sends no imageUrl. Use the overload that takes imageUrl to attach one.
        mTencent.shareToQQ(activity, params, uiListener);
    }

    /**
     * 功能：分享给QQ好友
     * @param imageUrl  图片url
     * @param title     分享标题
     * @param summery   描述
     * @param targetUrl 打开url
     * @param uiListener 回调
     */
    public void shareToQQFirend(String title, String summery, String targetUrl, String imageUrl, Activity activity, IUiListener uiListener) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summery);
        params.putString("targetUrl", targetUrl);
        params.putString("imageUrl", imageUrl);
        mTencent.shareToQQ(activity, params, uiListener);
    }
    /**
     * 功能：App分享给QQ好友
     *
     * @param title   app名
     * @param summery app描述
     * @param imgUrl  图标地址
     * @param uiListener 回调
     */
    public void shareAppToQQFirend(String title, String summery, String imgUrl,Activity activity, IUiListener uiListener) {
        Bundle params = new Bundle();
        params.putInt("req_type", 6);
        params.putString("title", title);
        params.putString("summary", summery);
        params.putString("imageUrl", imgUrl);
        // Only this share sets cflag. The other share methods leave it out.
        params.putInt("cflag", 1);
        mTencent.shareToQQ(activity, params, uiListener);
    }
    /**
     * 功能：分享多张图片给QQ空间
     *
     * @param title     标题
     * @param summery   介绍
     * @param targetUrl 打开url
     * @param imgUrls   图片Url集合
     * @param uiListener 回调
     */
    public void shareImagesToQzone(String title, String summery, String targetUrl, ArrayList<String> imgUrls, Activity activity, IUiListener uiListener) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summery);
        params.putString("targetUrl", targetUrl);
        //一张或多张图片
        params.putStringArrayList("imageUrl", imgUrls);
        mTencent.shareToQzone(activity, params, uiListener);
    }

    /**
     * 功能：分享到QQ空间
     *
     * @param title     分享标题
     * @param summery   描述
     * @param targetUrl 打开链接
     * @param uiListener QQ空间回调
     */
    public void shareToQzone(String title, String summery, String targetUrl, Activity activity, IUiListener uiListener) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summery);
        params.putString("targetUrl", targetUrl);
        mTencent.shareToQzone(activity, params, uiListener);
    }

    /**
     * 功能：分享说说到QQ空间
     *
     * @param summery 描述
     * @param uiListener
     */
    public void shareToPublish(String summery, Activity activity, IUiListener uiListener) {
        Bundle params = new Bundle();
        params.putInt("req_type", 3);
        params.putString("summary", summery);
        // Posts through publishToQzone rather than shareToQzone, with only a summary and the same
        // req_type as shareImagesToPublish.
        mTencent.publishToQzone(activity, params, uiListener);
    }

    /**
     * 功能：分享多张图片到QQ空间
     *
     * @param summery  描述
     * @param uiListener 回调
     */
    public void shareImagesToPublish(String summery, ArrayList<String> imgUrls, Activity activity,IUiListener uiListener) {
        Bundle params = new Bundle();
        params.putInt("req_type", 3);
        params.putString("summary", summery);
        //一张或多张图片
        params.putStringArrayList("imageUrl", imgUrls);
        mTencent.publishToQzone(activity, params, uiListener);
    }

    /**
     * 功能：分享手机本地图片到QQ上
     *
     * @param appname      分享跳转来源app名
     * @param imageLocalUrl 本地图片地址
     * @param uiListener 回调
     */
    public void shareImagesToQQFriend(String appname, String imageLocalUrl, Activity activity,IUiListener uiListener) {
        // Shares a local image path only. No title, summary or targetUrl is sent.
        Bundle bundle = new Bundle();
        bundle.putString("imageLocalUrl", imageLocalUrl);
        bundle.putString("appName", appname);
        bundle.putInt("req_type", 5);
        mTencent.shareToQQ(activity, bundle, uiListener);
    }

}
