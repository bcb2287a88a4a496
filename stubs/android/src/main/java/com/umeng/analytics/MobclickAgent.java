// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): there is no Umeng service, so page and session times are only kept in memory.
package com.umeng.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
    private static final Map<String, Long> pageStarts = new HashMap<>();
    private static long sessionStart;

    public static synchronized void onPageStart(String pageName) {
        pageStarts.put(pageName, System.currentTimeMillis());
    }

    public static synchronized void onPageEnd(String pageName) {
        pageStarts.remove(pageName);
    }

    public static synchronized void onResume(Context context) {
        sessionStart = System.currentTimeMillis();
    }

    public static synchronized void onPause(Context context) {
        sessionStart = 0;
    }
}
