// Stand-in for Umeng push's PushAgent (com.umeng.umsdk:push): there is no push service here, so register and the alias calls report failure.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final String NO_SERVICE = "no push service";
    private static PushAgent instance;

    private UHandler messageHandler;
    private UHandler notificationClickHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        if (callback != null) {
            callback.onFailure("-1", NO_SERVICE);
        }
    }

    public void setMessageHandler(UHandler handler) {
        messageHandler = handler;
    }

    public UHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UHandler handler) {
        notificationClickHandler = handler;
    }

    public UHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    public void setAlias(String alias, String aliasType, UTrack.ICallBack callback) {
        if (callback != null) {
            callback.onMessage(false, NO_SERVICE);
        }
    }

    public void deleteAlias(String alias, String aliasType, UTrack.ICallBack callback) {
        if (callback != null) {
            callback.onMessage(false, NO_SERVICE);
        }
    }

    /** The real SDK reports the app start for its statistics; there is nothing to report to here. */
    public void onAppStart() {
    }

    /** No notification is ever shown here, in the foreground or not. */
    public void setNotificaitonOnForeground(boolean show) {
    }
}
