// Stand-in for the WeChat OpenSDK's WXWebpageObject (com.tencent.mm.opensdk:wechat-sdk-android-without-mta).
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
