// Stand-in for the WeChat OpenSDK's WXTextObject (com.tencent.mm.opensdk:wechat-sdk-android-without-mta).
package com.tencent.mm.opensdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
