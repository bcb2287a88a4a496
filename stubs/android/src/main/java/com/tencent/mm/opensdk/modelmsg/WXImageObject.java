// Stand-in for the WeChat OpenSDK's WXImageObject (com.tencent.mm.opensdk:wechat-sdk-android-without-mta).
package com.tencent.mm.opensdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;

    public void setImagePath(String path) {
        this.imagePath = path;
    }
}
