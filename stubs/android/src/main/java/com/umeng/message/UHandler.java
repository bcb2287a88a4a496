// Stand-in for Umeng push's UHandler (com.umeng.umsdk:push): the type of PushAgent's message and click handlers.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public interface UHandler {
    void handleMessage(Context context, UMessage message);
}
