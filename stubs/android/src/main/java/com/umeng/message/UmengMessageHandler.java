// Stand-in for Umeng push's UmengMessageHandler (com.umeng.umsdk:push): routes a message by display type; shows no notification.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler implements UHandler {

    @Override
    public void handleMessage(Context context, UMessage message) {
        if (message != null && UMessage.DISPLAY_TYPE_CUSTOM.equals(message.display_type)) {
            dealWithCustomMessage(context, message);
        } else {
            dealWithNotificationMessage(context, message);
        }
    }

    /** The real SDK builds and shows a notification; no notification is shown here. */
    public void dealWithNotificationMessage(Context context, UMessage message) {
    }

    /** Custom messages are the app's to handle; the base does nothing with them. */
    public void dealWithCustomMessage(Context context, UMessage message) {
    }
}
