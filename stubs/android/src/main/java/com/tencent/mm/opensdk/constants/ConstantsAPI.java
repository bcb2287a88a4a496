// Stand-in for the WeChat OpenSDK's ConstantsAPI (com.tencent.mm.opensdk:wechat-sdk-android-without-mta): the command types in use, with the SDK's values.
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_SENDMESSAGE_TO_WX = 2;
    int COMMAND_SHOWMESSAGE_FROM_WX = 4;
}
