// Stand-in for Umeng push's UmengNotificationClickHandler (com.umeng.umsdk:push): opens what a clicked push names (app, URL, activity).
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.message.entity.UMessage;

import java.util.Map;

public class UmengNotificationClickHandler implements UHandler {

    @Override
    public void handleMessage(Context context, UMessage message) {
        try {
            String afterOpen = message.after_open;
            if (TextUtils.equals(UMessage.NOTIFICATION_GO_URL, afterOpen)) {
                openUrl(context, message);
            } else if (TextUtils.equals(UMessage.NOTIFICATION_GO_ACTIVITY, afterOpen)) {
                openActivity(context, message);
            } else if (TextUtils.equals(UMessage.NOTIFICATION_GO_CUSTOM, afterOpen)) {
                dealWithCustomAction(context, message);
            } else {
                launchApp(context, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** No notification is shown here, so there is nothing to dismiss. */
    public void dismissNotification(Context context, UMessage message) {
    }

    /** The real SDK hands this to Umeng's update SDK, which is not part of this app. */
    public void autoUpdate(Context context, UMessage message) {
    }

    public void openUrl(Context context, UMessage message) {
        if (message == null || TextUtils.isEmpty(message.url)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void openActivity(Context context, UMessage message) {
        if (message == null || TextUtils.isEmpty(message.activity)) return;
        Intent intent = new Intent();
        intent.setClassName(context, message.activity.trim());
        putExtras(intent, message);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void launchApp(Context context, UMessage message) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) return;
        putExtras(intent, message);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Custom actions are the app's to handle; the base does nothing with them. */
    public void dealWithCustomAction(Context context, UMessage message) {
    }

    private static void putExtras(Intent intent, UMessage message) {
        if (message == null || message.extra == null) return;
        for (Map.Entry<String, String> entry : message.extra.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
    }
}
