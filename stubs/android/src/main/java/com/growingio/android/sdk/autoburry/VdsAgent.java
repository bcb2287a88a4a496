// Stand-in for GrowingIO 2.x's injected VdsAgent hooks (com.growingio.android.sdk.autoburry): every hook does nothing.
package com.growingio.android.sdk.autoburry;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.baidu.location.BDLocation;

public class VdsAgent {
    private VdsAgent() {
    }

    public static void onClick(Object listener, View view) {
    }

    public static void onSetViewVisibility(View view, int visibility) {
    }

    public static void showToast(Toast toast) {
    }

    public static void showDialog(Dialog dialog) {
    }

    public static void setFragmentUserVisibleHint(Object fragment, boolean isVisibleToUser) {
    }

    public static void onFragmentResume(Object fragment) {
    }

    public static void onFragmentPause(Object fragment) {
    }

    public static void onFragmentHiddenChanged(Object fragment, boolean hidden) {
    }

    public static void onFragmentTransactionAdd(android.support.v4.app.FragmentTransaction transaction, int containerViewId,
            android.support.v4.app.Fragment fragment, String tag, android.support.v4.app.FragmentTransaction result) {
    }

    public static void onFragmentTransactionReplace(android.support.v4.app.FragmentTransaction transaction, int containerViewId,
            android.support.v4.app.Fragment fragment, android.support.v4.app.FragmentTransaction result) {
    }

    public static void onLocationChanged(Object listener, Object location) {
    }

    public static void onNewIntent(Object activity, Intent intent) {
    }

    public static void showAsDropDown(android.widget.PopupWindow popupWindow, View anchor) {
    }

    public static void onItemClick(Object listener, android.widget.AdapterView<?> parent, View view, int position, long id) {
    }

    public static void onBroadcastReceiver(BroadcastReceiver receiver, Context context, Intent intent) {
    }

    public static void onNotify(NotificationManager manager, int id, Notification notification) {
    }

    public static void onPendingIntentGetActivityShortBefore(Context context, int requestCode, Intent intent, int flags) {
    }

    public static void onPendingIntentGetActivityShortAfter(Context context, int requestCode, Intent intent, int flags,
                                                            PendingIntent pendingIntent) {
    }

    public static void onReceiveLocation(Object listener, BDLocation location) {
    }

    public static void loadUrl(WebView webView, String url) {
    }
}
