// Stand-in for Bugly's CrashReport (com.tencent.bugly:crashreport_upgrade): there is no Bugly service, so nothing is reported or uploaded; user id and data are kept in memory only.
package com.tencent.bugly.crashreport;

import android.content.Context;

import com.tencent.bugly.BuglyStrategy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CrashReport {
    private static final int MAX_USER_DATA_VALUE_LENGTH = 200;
    private static volatile String userId;
    private static final Map<String, String> userData = new ConcurrentHashMap<>();

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
    }

    public static void postCatchedException(Throwable throwable) {
    }

    public static void setUserId(String id) {
        // The real SDK refuses a null id.
        if (id != null) {
            userId = id;
        }
    }

    public static void putUserData(Context context, String key, String value) {
        // The real SDK refuses a null context, a null key or value and a key that is not
        // alphanumeric, and cuts values to 200 characters.
        if (context == null || key == null || value == null || !key.matches("[a-zA-Z[0-9]]+")) {
            return;
        }
        userData.put(key, value.length() > MAX_USER_DATA_VALUE_LENGTH ? value.substring(0, MAX_USER_DATA_VALUE_LENGTH) : value);
    }

    public static class UserStrategy extends BuglyStrategy {
        public UserStrategy(Context context) {
        }

        public synchronized void setCrashHandleCallback(CrashHandleCallback callback) {
            super.setCrashHandleCallback(callback);
        }
    }

    public static class CrashHandleCallback extends BuglyStrategy.a {
    }
}
