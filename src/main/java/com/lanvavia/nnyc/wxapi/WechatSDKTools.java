/*
 * Wraps one IWXAPI instance, created and registered by initSDK, and builds WeChat login and share
 * requests on it. initSDK must run first because every other method reads mApi, and most of them
 * return a sentinel (false, -1 or "-1") when it is null. Each share method builds a media object
 * (web page, image or text), wraps it in a WXMediaMessage with an optional PNG thumbnail, and
 * sends it to the chat or timeline scene. The returned transaction id comes from buildTransaction,
 * which joins the scene name, the content kind and the current time with colons.
 */
package com.lanvavia.nnyc.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class WechatSDKTools {
    /**
     * Scene names that form the first part of each transaction id; getShareToString picks
     * SHARE_TO_TIMELINE for the timeline scene and SHARE_TO_MESSAGE for every other scene.
     */
    public static String SHARE_TO_MESSAGE = "Message";
    public static String SHARE_TO_TIMELINE = "Timeline";
    /**
     * Separator between the three transaction parts, giving for example "Message:webpage:"
     * followed by the current milliseconds.
     */
    public static String TRANSACTION_SPLIT = ":";

    /**
     * Null until initSDK is given a non-null appId; it stays set even if registerApp then fails.
     */
    IWXAPI mApi = null;

    /**
     * With a null appId, returns false and leaves mApi unchanged. Otherwise it creates the API
     * with the third argument true and returns whether registerApp succeeded.
     */
    public boolean initSDK(Context context, String appId)
    {
        if (appId != null) {
            mApi = WXAPIFactory.createWXAPI(context,appId,true);
            return mApi.registerApp(appId);
        }
        return false;
    }

    /**
     * Sends an auth request with scope snsapi_userinfo and state "login" and returns the result of
     * sendReq; before initialization it returns false without sending.
     */
    public boolean logIn(){
        if (mApi != null) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "login";
            return mApi.sendReq(req);
        }
        return false;
    }

    /**
     * Tri-state result: 1 means installed, 0 means not installed, and -1 means initSDK has not set
     * mApi.
     */
    public int hasInstallWechat(){
        if (mApi != null) {
            return mApi.isWXAppInstalled() ? 1 : 0;
        }
        return -1;
    }

    /**
     * Returns the API level the SDK reports as supported, or -1 when mApi is null.
     */
    public int isSupportWechatApi(){
        if (mApi != null) {
            return mApi.getWXAppSupportAPI();
        }
        return -1;
    }

    //share webpage
    public String shareToSession(Context context, String url, String title, String desc, String asset)
    {
        // "-1" is returned only when there is no API object; otherwise it is replaced by the
        // request's transaction id.
        String transaction = "-1";
        if (mApi == null) {
            return transaction;
        }

        //build object
        WXWebpageObject pageObject = new WXWebpageObject();
        pageObject.webpageUrl = url;

        //build message
        WXMediaMessage message = new WXMediaMessage(pageObject);
        message.title = title;
        message.description = desc;

        Bitmap thumb = null;
        InputStream inputStream = null;
        // If the asset cannot be opened, the error is only logged, inputStream stays null and the
        // message is sent without thumbData.
        try {
            inputStream = context.getAssets().open(asset);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(inputStream != null) {
            Bitmap bmp = BitmapFactory.decodeStream(inputStream);
            // The thumbnail is forced to 120x120 whatever the source's aspect ratio.
            thumb = Bitmap.createScaledBitmap(bmp, 120, 120, true);
            if (thumb != null) {
                // bmpToByteArray compresses thumb to PNG and recycles it; the decoded source bmp
                // is recycled separately just below.
                message.thumbData = bmpToByteArray(thumb, true, defaultQuality);
            }

            bmp.recycle();
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //build req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "Message:webpage:" plus the current time in milliseconds; the same
        // string is returned to the caller.
        req.transaction = buildTransaction(getShareToString(SendMessageToWX.Req.WXSceneSession), "webpage");
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        transaction = req.transaction;

        // The boolean from sendReq is discarded, so the transaction id is returned whether or not
        // the request was handed to WeChat.
        mApi.sendReq(req);

        return transaction;
    }

    /**
     * Same steps as the session version with an asset thumbnail, but it targets WXSceneTimeline,
     * so the id starts with "Timeline:webpage:".
     */
    public String shareToTimeline(Context context, String url, String title, String desc, String asset)
    {
        String transaction = "-1";
        if (mApi == null) {
            return transaction;
        }

        WXWebpageObject pageObject = new WXWebpageObject();
        pageObject.webpageUrl = url;

        WXMediaMessage message = new WXMediaMessage(pageObject);
        message.title = title;
        message.description = desc;

        Bitmap thumb = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(asset);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(inputStream != null) {
            Bitmap bmp = BitmapFactory.decodeStream(inputStream);
            thumb = Bitmap.createScaledBitmap(bmp, 120, 120, true);
            if (thumb != null) {
                message.thumbData = bmpToByteArray(thumb, true, defaultQuality);
            }

            bmp.recycle();
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(getShareToString(SendMessageToWX.Req.WXSceneTimeline), "webpage");
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        transaction = req.transaction;

        mApi.sendReq(req);

        return transaction;
    }

    /**
     * The thumbnail comes from resource resId rather than an asset, so there is no open step that
     * can fail and be logged; otherwise it is identical to the asset overload.
     */
    public String shareToSession(Context context, String url, String title, String desc, int resId)
    {
        String transaction = "-1";
        if (mApi == null) {
            return transaction;
        }

        //build object
        WXWebpageObject pageObject = new WXWebpageObject();
        pageObject.webpageUrl = url;

        //build message
        WXMediaMessage message = new WXMediaMessage(pageObject);
        message.title = title;
        message.description = desc;

        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resId);
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, 120, 120, true);
        if (thumb != null) {
            message.thumbData = bmpToByteArray(thumb, true, defaultQuality);
        }

        bmp.recycle();

        //build req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(getShareToString(SendMessageToWX.Req.WXSceneSession), "webpage");
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        transaction = req.transaction;

        mApi.sendReq(req);

        return transaction;
    }

    /**
     * Timeline counterpart of the resource-thumbnail web page share; the id starts with
     * "Timeline:webpage:".
     */
    public String shareToTimeline(Context context, String url, String title, String desc, int resId)
    {
        String transaction = "-1";
        if (mApi == null) {
            return transaction;
        }

        WXWebpageObject pageObject = new WXWebpageObject();
        pageObject.webpageUrl = url;

        WXMediaMessage message = new WXMediaMessage(pageObject);
        message.title = title;
        message.description = desc;

        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resId);
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, 120, 120, true);
        if (thumb != null) {
            message.thumbData = bmpToByteArray(thumb, true, defaultQuality);
        }

        bmp.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(getShareToString(SendMessageToWX.Req.WXSceneTimeline), "webpage");
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        transaction = req.transaction;

        mApi.sendReq(req);

        return transaction;
    }

    //image
    public String shareImageToSession(Context context, String filePath, String title, String desc, String thumbPath)
    {
        // Returns "-1" when there is no mApi and "-2" when filePath does not exist; both checks
        // run before any message is built.
        String transaction = "-1";
        if (mApi == null) {
            return transaction;
        }

        File file = new File(filePath);
        if(!file.exists()){
            transaction = "-2";
            return transaction;
        }

        WXImageObject imageObject = new WXImageObject();
        // Only the path is set on the image object; the image bytes are not read here.
        imageObject.setImagePath(filePath);

        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = imageObject;
        message.title = title;
        message.description = desc;

        Bitmap thumb = null;
        InputStream inputStream = null;
        try {
            // thumbPath is first tried as a filesystem path and, when no such file exists, as an
            // asset name; an open failure is only logged.
            file = new File(thumbPath);
            if (file.exists()) {
                inputStream = new FileInputStream(file);
            } else {
                inputStream = context.getAssets().open(thumbPath);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(inputStream != null) {
            Bitmap bmp = BitmapFactory.decodeStream(inputStream);
            // Session image thumbnails are scaled to 127x72, unlike the 120x120 used by every
            // other thumbnail in this class.
            thumb = Bitmap.createScaledBitmap(bmp, 127, 72, true);
            if (thumb != null) {
                message.thumbData = bmpToByteArray(thumb, true, defaultQuality);
            }

            bmp.recycle();
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The content kind "img" gives ids such as "Message:img:" followed by the current
        // milliseconds.
        req.transaction = buildTransaction(getShareToString(SendMessageToWX.Req.WXSceneSession), "img");
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        transaction = req.transaction;

        mApi.sendReq(req);

        return transaction;
    }

    /**
     * Same as the session image share with a path-or-asset thumbnail, except that the thumbnail is
     * 120x120 and the scene is the timeline.
     */
    public String shareImageToTimeline(Context context, String filePath, String title, String desc, String thumbPath)
    {
        String transaction = "-1";
        if (mApi == null) {
            return transaction;
        }

        File file = new File(filePath);
        if(!file.exists()){
            transaction = "-2";
            return transaction;
        }

        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(filePath);

        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = imageObject;
        message.title = title;
        message.description = desc;

        Bitmap thumb = null;
        InputStream inputStream = null;
        try {
            file = new File(thumbPath);
            if (file.exists()) {
                inputStream = new FileInputStream(file);
            } else {
                inputStream = context.getAssets().open(thumbPath);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(inputStream != null) {
            Bitmap bmp = BitmapFactory.decodeStream(inputStream);
            thumb = Bitmap.createScaledBitmap(bmp, 120, 120, true);
            if (thumb != null) {
                message.thumbData = bmpToByteArray(thumb, true, defaultQuality);
            }

            bmp.recycle();
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(getShareToString(SendMessageToWX.Req.WXSceneTimeline), "img");
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        transaction = req.transaction;

        mApi.sendReq(req);

        return transaction;
    }

    /**
     * Even with a resource thumbnail, filePath must still exist; otherwise the method returns "-2"
     * before the resource is decoded.
     */
    public String shareImageToSession(Context context, String filePath, String title, String desc, int resId)
    {
        String transaction = "-1";
        if (mApi == null) {
            return transaction;
        }

        File file = new File(filePath);
        if(!file.exists()){
            transaction = "-2";
            return transaction;
        }

        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(filePath);

        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = imageObject;
        message.title = title;
        message.description = desc;

        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resId);
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, 120, 120, true);
        if (thumb != null) {
            message.thumbData = bmpToByteArray(thumb, true, defaultQuality);
        }

        bmp.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(getShareToString(SendMessageToWX.Req.WXSceneSession), "img");
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        transaction = req.transaction;

        mApi.sendReq(req);

        return transaction;
    }

    /**
     * Timeline counterpart of the resource-thumbnail image share; the id starts with
     * "Timeline:img:".
     */
    public String shareImageToTimeline(Context context, String filePath, String title, String desc, int resId)
    {
        String transaction = "-1";
        if (mApi == null) {
            return transaction;
        }

        File file = new File(filePath);
        if(!file.exists()){
            transaction = "-2";
            return transaction;
        }

        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(filePath);

        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = imageObject;
        message.title = title;
        message.description = desc;

        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resId);
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, 120, 120, true);
        if (thumb != null) {
            message.thumbData = bmpToByteArray(thumb, true, defaultQuality);
        }

        bmp.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(getShareToString(SendMessageToWX.Req.WXSceneTimeline), "img");
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        transaction = req.transaction;

        mApi.sendReq(req);

        return transaction;
    }

    //text
    public String shareTextToSession(String text)
    {
        // Requires initSDK to have set mApi first, because mApi is used here without a null check.
        // The text fills both the text object and the message description, and no thumbnail is
        // attached.
        WXTextObject pageObject = new WXTextObject();
        pageObject.text = text;

        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = pageObject;
        message.description = text;

        //build transaction
        String transaction = buildTransaction(getShareToString(SendMessageToWX.Req.WXSceneSession), "text");

        //build req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transaction;
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // The transaction id is built before the request is sent and is returned whatever sendReq
        // reports.
        mApi.sendReq(req);

        return transaction;
    }

    /**
     * Timeline counterpart of shareTextToSession, with the same mApi precondition; the id starts
     * with "Timeline:text:".
     */
    public String shareTextToTimeline(String text)
    {
        WXTextObject pageObject = new WXTextObject();
        pageObject.text = text;

        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = pageObject;
        message.description = text;

        //build transaction
        String transaction = buildTransaction(getShareToString(SendMessageToWX.Req.WXSceneTimeline), "text");

        //build req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transaction;
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        mApi.sendReq(req);

        return transaction;
    }

    /**
     * Two calls with the same scene and kind in the same millisecond produce equal ids, because
     * the time is the only varying part.
     */
    private String buildTransaction(String type, String shareType){
        return (type + TRANSACTION_SPLIT + shareType + TRANSACTION_SPLIT + System.currentTimeMillis());
    }

    /**
     * Only WXSceneTimeline maps to "Timeline"; WXSceneSession and any other scene value map to
     * "Message".
     */
    private String getShareToString(int flag){
        return (flag == SendMessageToWX.Req.WXSceneTimeline) ? SHARE_TO_TIMELINE : SHARE_TO_MESSAGE;
    }

    /**
     * Passed as the quality for every compress call; since the format is PNG, which is lossless,
     * the value does not change the output.
     */
    private static int defaultQuality = 100;

    /**
     * Compresses bmp to PNG bytes and, when needRecycle is true, recycles it, so callers must not
     * use bmp afterwards.
     */
    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle, int quality) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, quality, output);
        if (needRecycle) {
            bmp.recycle();
        }

        // toByteArray returns its own array, so closing output afterwards leaves result intact.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
